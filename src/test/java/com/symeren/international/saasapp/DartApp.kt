/*
 * Attaches to the engine's Dart end so a test can act as the Dart app. The init block registers
 * handlers that record what the app sends. call invokes a method on the app's method channel.
 * Delivery on the messenger is synchronous, so every record and reply exists by the time a send or
 * call returns.
 */
package com.symeren.international.saasapp

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Plays the Dart app on the Flutter stand-in's Dart end: keeps each message that the app sends
 * (channel name and decoded value) and sends method calls to the app.
 */
class DartApp(activity: FlutterActivity, private val onMessage: (String, Any?) -> Unit = { _, _ -> }) {
    // Needs a created activity, since the engine exists only after onCreate.
    private val dartEnd = activity.flutterEngine!!.dartExecutor.dartEnd
    val received = mutableListOf<Pair<String, Any?>>()

    init {
        // Sends made before this constructor runs find no handler and are not recorded.
        for (channel in listOf(TOKEN, NOTIFY, "native_to_flutter_imMessage")) {
            BasicMessageChannel(dartEnd, channel, StandardMessageCodec.INSTANCE).setMessageHandler { message, _ ->
                received += channel to message
                onMessage(channel, message)
            }
        }
    }

    fun messages(channel: String): List<Any?> = received.filter { it.first == channel }.map { it.second }

    /** Sends a method call on native_to_flutter_face; returns the replies that came (none or one). */
    fun call(method: String, arguments: Any?): List<Any?> {
        val replies = mutableListOf<Any?>()
        // A handler that answers later, or not at all, leaves the list empty.
        MethodChannel(dartEnd, "native_to_flutter_face").invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {
                replies += result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                replies += "error $errorCode: $errorMessage"
            }

            override fun notImplemented() {
                replies += "not implemented"
            }
        })
        return replies
    }

    companion object {
        const val TOKEN = "native_to_flutter_tokenMessage"
        const val NOTIFY = "native_to_flutter_notifyMessage"
    }
}
