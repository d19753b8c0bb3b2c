/*
 * ViewModel that keeps the Application and returns it cast to whichever Application subtype the
 * caller asks for.
 */
package app.livedata

import android.app.Application
import androidx.lifecycle.ViewModel

open class ApplicationViewModel(
        @JvmField val application: Application,
) : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    open fun <T : Application> getApplication(): T = application as T
}
