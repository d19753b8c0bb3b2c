/*
 * Plays a script file, named by the script system property, as the Dart side against the app's
 * launcher activity under Robolectric and prints each reply. The first non-blank line, if it holds
 * no space, is the launch link; after it a one-word line arrives as a new VIEW intent, and any
 * other line is a channel, a method and key=value arguments sent through the engine's messenger.
 */
package com.chat.aimee

import android.content.Intent
import android.net.Uri
import io.flutter.embedding.android.FlutterActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start, no test: README.md tells its command and the script it plays as the Dart side. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val steps = File(System.getProperty("script")).readLines().map { it.trim() }.filter { it.isNotEmpty() }
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val links = steps.take(1).filter { " " !in it }
        links.forEach { launch.data = Uri.parse(it) }
        // The launcher class comes from the manifest's launch intent and must extend
        // FlutterActivity, or asSubclass throws.
        val activity = Class.forName(launch.component!!.className).asSubclass(FlutterActivity::class.java)
        val controller = Robolectric.buildActivity(activity, launch).setup()
        val engine = controller.get().flutterEngine!!
        println("launched ${launch.component!!.className} ${launch.dataString ?: "without a link"}")
        println("plugins: " + engine.plugins.held.keys.joinToString { it.name })
        val dart = engine.dartExecutor.binaryMessenger
        for (step in steps.drop(links.size)) {
            val words = step.split(Regex("\\s+"))
            if (words.size == 1) {
                println("link $step")
                controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(step)))
            } else {
                // Trace: "aimee/audio_session activate useSpeaker=false" gives the map useSpeaker
                // to Boolean false; only "true" or "false" become Booleans, and a word without "="
                // maps to itself as both key and value.
                val arguments = words.drop(2).associate { it.substringBefore('=') to it.substringAfter('=').let { v -> v.toBooleanStrictOrNull() ?: v } }
                println("$step -> " + dart.call(words[0], words[1], arguments))
            }
            dart.sent.forEach { println("to Dart: $it") }
            // Clearing after printing makes each step show only what it sent to Dart.
            dart.sent.clear()
        }
    }
}
