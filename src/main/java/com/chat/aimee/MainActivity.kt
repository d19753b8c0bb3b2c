/*
 * Hosts the Flutter UI and connects the native side to Dart: configureFlutterEngine adds plugins
 * by hand, then opens method channels for platform queries, deep links, an audio session and an
 * on-demand plugin registration. Deep links come from the launch intent or onNewIntent; the newest
 * is kept in pendingDeepLink until Dart fetches it, and later ones are also pushed over the
 * deep-link channel. The audio handlers put the device into communication mode with focus and
 * speaker routing, saving the earlier mode so deactivation can restore it. Each handler answers
 * its result once per call.
 */
package com.chat.aimee

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.provider.Settings
import android.util.Log
import android.webkit.WebSettings
import dc.f_2
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.imagepicker.ImagePickerPlugin
import io.flutter.plugins.pathprovider.PathProviderPlugin
import io.flutter.plugins.urllauncher.UrlLauncherPlugin
import ld.eb_2
import gd.h0_2
import id.e1_2
import ma.n_2
import ra.e_2
import yb.e0_2

class MainActivity : FlutterActivity() {
    @JvmField val tag = "MainActivity"
    /**
     * These channel names have to match the names used on the Dart side for calls to arrive.
     */
    @JvmField val platformChannel = "aimee/platform"
    @JvmField val deepLinkChannel = "aimee/deep_link"
    @JvmField val audioSessionChannel = "aimee/audio_session"
    /**
     * Looked up from the system on every access rather than cached.
     */
    val audioManager: AudioManager
        get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField val tobiasChannel = "aimee/tobias_register"
    /**
     * Null until configureFlutterEngine creates it, so dispatchDeepLink before then only stores
     * the link.
     */
    @JvmField var deepLinkBus: MethodChannel? = null
    /**
     * Holds the newest link until Dart reads it; getInitialDeepLink clears it, so each stored link
     * is returned at most once.
     */
    @JvmField var pendingDeepLink: String? = null
    /**
     * Mode saved by the first activate after a deactivate; null means there is nothing to restore.
     */
    @JvmField var previousAudioMode: Int? = null
    /**
     * Kept so deactivate can abandon the same request object on API 26 and above.
     */
    @JvmField var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Set only after a successful add, so ensureRegistered adds the plugin once and retries after
     * a failure.
     */
    @JvmField var tobiasRegistered: Boolean = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        registerPlugins(flutterEngine)
        registerTobiasChannel(flutterEngine)

        // The launch link is only stored here because the deep-link channel is created just below;
        // Dart reads it later with getInitialDeepLink.
        handleInitialIntent(intent)

        deepLinkBus = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, deepLinkChannel)
        deepLinkBus?.setMethodCallHandler { call, result ->
            if (call.method == "getInitialDeepLink") {
                // Read and clear together: a stored link "x" is returned on the first call and
                // null on the next.
                val link = pendingDeepLink
                pendingDeepLink = null
                result.success(link)
            } else {
                result.notImplemented()
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, platformChannel)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "getOAID" -> {
                        try {
                            // When this check returns false the reply is null and the identifier
                            // is never read.
                            val permitted = ra.d_2.G(this)
                            if (!permitted) { result.success(null); return@setMethodCallHandler }

                            val advertisingId = e_2.h(this)
                            // Null, empty and the all-zero form are all sent to Dart as null
                            // instead of as a value.
                            val isMissing = advertisingId.isNullOrEmpty() ||
                                    advertisingId == "00000000-0000-0000-0000-000000000000"
                            if (isMissing) result.success(null) else result.success(advertisingId)
                        } catch (t: Throwable) {
                            Log.w(tag, "getOAID failed", t)
                            result.success(null)
                        }
                    }
                    "getUserAgent" -> {
                        try {
                            result.success(WebSettings.getDefaultUserAgent(this))
                        } catch (e: Exception) {
                            // A failure to read the default WebView user agent is reported as
                            // UA_ERROR with the exception message.
                            result.error("UA_ERROR", e.message, null)
                        }
                    }
                    "openNetworkSettings" -> {
                        try {
                            // Try to open wireless/network settings; fallback to main settings
                            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                            result.success(true)
                        } catch (e: Exception) {
                            // Reached when starting the wireless settings screen throws; Dart gets
                            // an error only if the general settings screen fails too.
                            try {
                                startActivity(Intent(Settings.ACTION_SETTINGS))
                                result.success(true)
                            } catch (e2: Exception) {
                                result.error("OPEN_SETTINGS_ERROR", e2.message, null)
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, audioSessionChannel)
            .setMethodCallHandler { call, result ->
                try {
                    when (call.method) {
                        "activate" -> {
                            // A missing useSpeaker argument defaults to true, so activate with no
                            // arguments routes audio to the speaker.
                            val speaker = call.argument<Boolean>("useSpeaker") ?: true
                            activateAudioSession(speaker)
                            result.success(null)
                        }
                        "deactivate" -> {
                            deactivateAudioSession()
                            result.success(null)
                        }
                        "setSpeaker" -> {
                            val speaker = call.argument<Boolean>("useSpeaker") ?: true
                            setSpeakerphone(speaker)
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (e: Exception) {
                    // One catch covers all three methods, so any exception from AudioManager comes
                    // back as AUDIO_SESSION_ERROR.
                    result.error("AUDIO_SESSION_ERROR", e.message, null)
                }
            }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent)
        dispatchDeepLink(intent)
    }

    fun handleInitialIntent(intent: Intent?) {
        val deepLink = extractDeepLink(intent)
        if (deepLink.isEmpty()) return
        pendingDeepLink = deepLink
    }

    fun extractDeepLink(intent: Intent?): String {
        // No intent or no data URI gives an empty string, which callers treat as no link;
        // surrounding whitespace is trimmed.
        val raw = intent?.dataString ?: return ""
        return raw.trim()
    }

    fun dispatchDeepLink(intent: Intent?) {
        val deepLink = extractDeepLink(intent)
        if (deepLink.isEmpty()) return
        // Stored as well as pushed, so getInitialDeepLink can still return it when deepLinkBus is
        // not yet set.
        pendingDeepLink = deepLink
        deepLinkBus?.invokeMethod("onDeepLink", deepLink)
    }

    fun registerPlugins(flutterEngine: FlutterEngine) {
        // Each plugin is added in its own try, so one that throws is logged under its label and
        // the rest are still added.
        val plugins = flutterEngine.plugins
        try { plugins.add(ig.d_2()) } catch (e: Exception) { Log.e(tag, "audioplayers", e) }
        try { plugins.add(bc.e_2()) } catch (e: Exception) { Log.e(tag, "connectivity_plus", e) }
        try { plugins.add(cc.a_2()) } catch (e: Exception) { Log.e(tag, "device_info_plus", e) }
        try { plugins.add(dd.a_2()) } catch (e: Exception) { Log.e(tag, "flutter_plugin_android_lifecycle", e) }
        try { plugins.add(hg.a_2()) } catch (e: Exception) { Log.e(tag, "flutter_sound", e) }
        try { plugins.add(ImagePickerPlugin()) } catch (e: Exception) { Log.e(tag, "image_picker", e) }
        try { plugins.add(f_2()) } catch (e: Exception) { Log.e(tag, "package_info_plus", e) }
        try { plugins.add(PathProviderPlugin()) } catch (e: Exception) { Log.e(tag, "path_provider", e) }
        try { plugins.add(n_2()) } catch (e: Exception) { Log.e(tag, "permission_handler", e) }
        try { plugins.add(nb.b_2()) } catch (e: Exception) { Log.e(tag, "record", e) }
        try { plugins.add(ec.f_2()) } catch (e: Exception) { Log.e(tag, "share_plus", e) }
        try { plugins.add(h0_2()) } catch (e: Exception) { Log.e(tag, "shared_preferences", e) }
        try { plugins.add(e0_2()) } catch (e: Exception) { Log.e(tag, "sqflite", e) }
        try { plugins.add(UrlLauncherPlugin()) } catch (e: Exception) { Log.e(tag, "url_launcher", e) }
        try { plugins.add(e1_2()) } catch (e: Exception) { Log.e(tag, "video_player", e) }
        try { plugins.add(eb_2()) } catch (e: Exception) { Log.e(tag, "webview_flutter", e) }
    }

    fun registerTobiasChannel(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, tobiasChannel)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "ensureRegistered" -> {
                        if (!tobiasRegistered) {
                            try {
                                flutterEngine.plugins.add(mb.c_2())
                                tobiasRegistered = true
                            } catch (e: Exception) {
                                Log.e(tag, "tobias register failed", e)
                                result.error("TOBIAS_ERROR", e.message, null)
                                return@setMethodCallHandler
                            }
                        }
                        // Success is returned both after a fresh registration and when the plugin
                        // was already added.
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
    }

    fun setSpeakerphone(enabled: Boolean) {
        // The deprecated speakerphone flag is used on every API level.
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = enabled
    }

    fun activateAudioSession(enableSpeaker: Boolean) {
        val am = audioManager
        // Only the first activation saves the mode, so a second activate doesn't replace the
        // original with MODE_IN_COMMUNICATION.
        if (previousAudioMode == null) {
            previousAudioMode = am.mode
        }
        am.mode = AudioManager.MODE_IN_COMMUNICATION
        @Suppress("DEPRECATION")
        am.isSpeakerphoneOn = enableSpeaker

        // API 26 and above require an AudioFocusRequest, which is kept in the field so it can be
        // abandoned later; older versions use the stream-based request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener { }
                .build()
            audioFocusRequest = focusRequest
            am.requestAudioFocus(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    fun deactivateAudioSession() {
        val am = audioManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The same request object passed to requestAudioFocus is abandoned; if none is stored,
            // nothing is abandoned.
            audioFocusRequest?.let { am.abandonAudioFocusRequest(it) }
            audioFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            am.abandonAudioFocus(null)
        }
        // The speaker is turned off whatever its state was before activation.
        @Suppress("DEPRECATION")
        am.isSpeakerphoneOn = false
        // Restores the saved mode, then clears it so the next activate saves afresh; with no saved
        // mode the current mode is left as it is.
        previousAudioMode?.let { am.mode = it }
        previousAudioMode = null
    }
}
