// Stand-in for the device's OAID service: a run sets its answers as the system properties
// oaid.permitted (true lets the app read the id) and oaid.id; with none set, reading is not
// permitted and there is no id.
package ra

import android.content.Context

object d_2 {
    fun G(context: Context) = System.getProperty("oaid.permitted") == "true"
}

object e_2 {
    fun h(context: Context): String? = System.getProperty("oaid.id")
}
