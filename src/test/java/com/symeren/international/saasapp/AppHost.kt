/*
 * Drives one run of the app under Robolectric from system properties. It launches MainActivity and
 * lets a DartApp answer on the Dart end. It then replays method calls, an optional tap and an
 * optional push, and prints the app's log files. Each step is followed by runOn, so the app's
 * delayed posts fire before the next step.
 */
package com.symeren.international.saasapp

import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.symeren.international.saasapp.service.FCMService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * The start, not a test: Robolectric hosts the app, and this does the host's part and plays the
 * Dart side. Run by name with -Dtest=AppHost; the README gives its properties.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        // Set before launch so that MainActivity and setBadge read this brand.
        System.getProperty("brand")?.let { ShadowBuild.setBrand(it) }
        val app = RuntimeEnvironment.getApplication()
        val launch = withExtras(Intent(app, MainActivity::class.java), System.getProperty("extras"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val dart = DartApp(controller.get()) { channel, message -> println("Dart got on $channel: $message") }
        runOn()
        // Each entry is [method, arguments], e.g. [["setBadge",{"value":3}]]; the arguments may be
        // left out.
        val calls = JSONArray(System.getProperty("calls") ?: "[]")
        for (i in 0 until calls.length()) {
            val method = calls.getJSONArray(i).getString(0)
            // opt gives null where the pair has no second item.
            val arguments = plain(calls.getJSONArray(i).opt(1))
            println("Dart calls $method $arguments")
            val replies = dart.call(method, arguments)
            // An empty list means the app's handler did not answer before call returned.
            println(if (replies.isEmpty()) "no reply to $method" else "reply to $method: ${replies[0]}")
            runOn()
        }
        System.getProperty("tap")?.let {
            controller.newIntent(withExtras(Intent(), it))
            runOn()
        }
        System.getProperty("push")?.let {
            val message = withExtras(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT), it)
            Robolectric.buildService(FCMService::class.java, message).create().startCommand(0, 1)
        }
        // Prints each file of the log folder in name order, and nothing when the folder does not
        // exist.
        File(app.cacheDir, "rtcsdk").listFiles()?.sorted()?.forEach { println("== ${it.name}\n${it.readText()}") }
    }

    /** Runs the main looper on past the app's delays. */
    private fun runOn() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun withExtras(intent: Intent, json: String?): Intent {
        val extras = JSONObject(json ?: "{}")
        // getString coerces any JSON value to text, so {"id":5} puts the String extra "5".
        extras.keys().forEach { intent.putExtra(it, extras.getString(it)) }
        return intent
    }

    /** JSON as the maps, lists and values that the message codec carries. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> List(value.length()) { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
