/*
 * Robolectric tests of MainActivity's side of the Flutter channels: plugin registration that
 * survives one failing plugin, deep links handed out once and then pushed to Dart, OAID and user
 * agent lookups, opening network settings with a fallback, an audio session that takes and returns
 * focus, mode and speaker, and on-demand adding of mb.c_2. Each test calls a channel through the
 * engine's messenger, which plays the Dart side and answers as text such as "success x" or "error
 * CODE message", and reads what was pushed to Dart from its sent list.
 */
package com.chat.aimee

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings
import android.webkit.WebSettings
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Channel names the tests call; a name with no handler registered makes the messenger answer every
 * call with "not implemented".
 */
const val LINK = "aimee/deep_link"
const val PLATFORM = "aimee/platform"
const val AUDIO = "aimee/audio_session"
const val TOBIAS = "aimee/tobias_register"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Builds MainActivity with a VIEW intent for link, or Robolectric's default intent when link
     * is null; setup() takes it through create, start and resume, so the engine exists and its
     * plugins and channels are in place.
     */
    private fun launch(link: String? = null) =
        Robolectric.buildActivity(MainActivity::class.java, link?.let { view(it) }).setup()

    private fun start() = launch().get()

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    /**
     * flutterEngine is set in FlutterActivity's onCreate, so it is non-null once launch has run.
     */
    private val MainActivity.dart get() = flutterEngine!!.dartExecutor.binaryMessenger

    /**
     * A registry that runs add on each plugin before storing it; if add throws, the plugin is
     * never stored and the exception goes to the caller, which lets a test make chosen plugins
     * fail.
     */
    private fun engine(add: (FlutterPlugin) -> Unit) = FlutterEngine(object : PluginRegistry() {
        override fun add(plugin: FlutterPlugin) = super.add(plugin.also(add))
    })

    /**
     * The OAID answers come from these JVM-wide system properties, so clearing them keeps one
     * test's values out of the next.
     */
    @After
    fun clearOaid() {
        System.clearProperty("oaid.permitted")
        System.clearProperty("oaid.id")
    }

    @Test
    fun pluginsAreRegisteredAndOneFailingDoesNotStopTheRest() {
        // A normal start holds 16 plugins; on a fresh engine whose registry throws for dc.f_2 the
        // other 15 are still held, so registerPlugins must survive each plugin's failure
        // separately rather than stop at the first.
        assertEquals(16, start().flutterEngine!!.plugins.held.size)
        val engine = engine { if (it is dc.f_2) error("no package info") }
        start().registerPlugins(engine)
        assertEquals(15, engine.plugins.held.size)
        assertFalse(dc.f_2::class.java in engine.plugins.held)
    }

    @Test
    fun launchLinkIsHandedOnceAndLaterLinksAreSentToDart() {
        val controller = launch("aimee://chat/1")
        val dart = controller.get().dart
        // Trace: launched with chat/1, the first getInitialDeepLink returns it and the second
        // returns null; a later VIEW intent both goes to Dart as onDeepLink and becomes the link
        // the next getInitialDeepLink hands out.
        assertEquals("success aimee://chat/1", dart.call(LINK, "getInitialDeepLink"))
        assertEquals("success null", dart.call(LINK, "getInitialDeepLink"))
        controller.newIntent(view("aimee://chat/2"))
        assertEquals(listOf("$LINK onDeepLink aimee://chat/2"), dart.sent)
        assertEquals("success aimee://chat/2", dart.call(LINK, "getInitialDeepLink"))
    }

    @Test
    fun blankLinksAndIntentsWithoutDataChangeNothing() {
        // A blank launch link, an intent with no data and a blank VIEW link all leave no initial
        // link and send nothing to Dart.
        val controller = launch(" ")
        controller.newIntent(Intent()).newIntent(view(" "))
        val dart = controller.get().dart
        assertEquals("success null", dart.call(LINK, "getInitialDeepLink"))
        assertTrue(dart.sent.isEmpty())
    }

    @Test
    fun unknownMethodsAreNotImplemented() {
        val dart = start().dart
        for (channel in listOf(LINK, PLATFORM, AUDIO, TOBIAS)) assertEquals("not implemented", dart.call(channel, "x"))
    }

    @Test
    fun oaidIsGivenWhenPermitted() {
        // Set before start here, but the next test changes the properties after start, so getOAID
        // reads them on each call.
        System.setProperty("oaid.permitted", "true")
        System.setProperty("oaid.id", "oaid-1")
        assertEquals("success oaid-1", start().dart.call(PLATFORM, "getOAID"))
    }

    @Test
    fun oaidIsNullWhenNotPermittedMissingOrAllZeros() {
        // Trace: an id without permission gives null, permission without an id gives null, and
        // permission with an all-zero id gives null as well.
        val dart = start().dart
        System.setProperty("oaid.id", "oaid-1")
        assertEquals("success null", dart.call(PLATFORM, "getOAID"))
        System.setProperty("oaid.permitted", "true")
        System.clearProperty("oaid.id")
        assertEquals("success null", dart.call(PLATFORM, "getOAID"))
        System.setProperty("oaid.id", "00000000-0000-0000-0000-000000000000")
        assertEquals("success null", dart.call(PLATFORM, "getOAID"))
    }

    @Test
    fun userAgentIsTheWebViewDefault() {
        val activity = start()
        assertEquals("success " + WebSettings.getDefaultUserAgent(activity), activity.dart.call(PLATFORM, "getUserAgent"))
    }

    @Test
    fun networkSettingsOpenWirelessSettings() {
        val activity = start()
        // By default Robolectric starts an activity without checking that anything resolves it, so
        // the first choice, wireless settings, is what gets started.
        assertEquals("success true", activity.dart.call(PLATFORM, "openNetworkSettings"))
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun networkSettingsFallBackToMainSettingsThenFail() {
        val activity = start()
        // checkActivities(true) makes startActivity throw for intents nothing resolves; only
        // ACTION_SETTINGS gets a resolver, so wireless settings fails and the fallback opens main
        // settings, and once that resolver is removed both fail and the call answers
        // OPEN_SETTINGS_ERROR.
        shadowOf(activity.application).checkActivities(true)
        val settings = Intent(Settings.ACTION_SETTINGS)
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(settings, info)
        assertEquals("success true", activity.dart.call(PLATFORM, "openNetworkSettings"))
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        shadowOf(activity.packageManager).removeResolveInfosForIntent(settings, "settings")
        assertTrue(activity.dart.call(PLATFORM, "openNetworkSettings").startsWith("error OPEN_SETTINGS_ERROR"))
    }

    @Test
    fun audioSessionTakesAndGivesBackTheDevice() {
        val activity = start()
        val audio = activity.audioManager
        // Trace: activate with useSpeaker false sets communication mode with the speaker off and
        // requests focus with the activity's own audioFocusRequest; setSpeaker turns the speaker
        // on; deactivate abandons that same request, turns the speaker off and restores the mode
        // from before activate, here MODE_NORMAL.
        assertEquals("success null", activity.dart.call(AUDIO, "activate", mapOf("useSpeaker" to false)))
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertFalse(audio.isSpeakerphoneOn)
        val request = shadowOf(audio).lastAudioFocusRequest.audioFocusRequest
        assertSame(activity.audioFocusRequest, request)
        assertEquals("success null", activity.dart.call(AUDIO, "setSpeaker"))
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals("success null", activity.dart.call(AUDIO, "deactivate"))
        assertSame(request, shadowOf(audio).lastAbandonedAudioFocusRequest)
        assertFalse(audio.isSpeakerphoneOn)
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }

    @Test
    fun audioSessionKeepsTheFirstSavedModeAndReportsErrors() {
        val activity = start()
        val audio = activity.audioManager
        // Trace: with ringtone mode and no session, deactivate changes nothing and abandons no
        // focus; activate without arguments turns the speaker on; a second activate must keep the
        // first saved mode, since deactivate still restores ringtone rather than communication
        // mode.
        audio.mode = AudioManager.MODE_RINGTONE
        activity.dart.call(AUDIO, "deactivate")
        assertEquals(AudioManager.MODE_RINGTONE, audio.mode)
        assertNull(shadowOf(audio).lastAbandonedAudioFocusRequest)
        activity.dart.call(AUDIO, "activate")
        assertTrue(audio.isSpeakerphoneOn)
        activity.dart.call(AUDIO, "activate")
        activity.dart.call(AUDIO, "deactivate")
        assertEquals(AudioManager.MODE_RINGTONE, audio.mode)
        // A useSpeaker that is not a Boolean makes activate answer AUDIO_SESSION_ERROR rather than
        // throw out of the handler.
        assertTrue(activity.dart.call(AUDIO, "activate", mapOf("useSpeaker" to "yes")).startsWith("error AUDIO_SESSION_ERROR"))
    }

    @Test
    fun paymentPluginIsAddedOnce() {
        val activity = start()
        assertEquals("success null", activity.dart.call(TOBIAS, "ensureRegistered"))
        assertTrue(mb.c_2::class.java in activity.flutterEngine!!.plugins.held)
    }

    @Test
    fun paymentPluginIsRetriedAfterAFailureAndNeverAddedTwice() {
        val adds = ArrayList<FlutterPlugin>()
        // The hook records every plugin add and throws only on the first one.
        val engine = engine { adds += it; if (adds.size == 1) error("no payment plugin") }
        start().registerTobiasChannel(engine)
        val dart = engine.dartExecutor.binaryMessenger
        // Trace: the first call fails on add and answers TOBIAS_ERROR with the message; the second
        // retries and succeeds; the third answers success without adding again, so adds stays at
        // 2.
        assertEquals("error TOBIAS_ERROR no payment plugin", dart.call(TOBIAS, "ensureRegistered"))
        assertEquals("success null", dart.call(TOBIAS, "ensureRegistered"))
        assertEquals("success null", dart.call(TOBIAS, "ensureRegistered"))
        assertEquals(2, adds.size)
    }
}
