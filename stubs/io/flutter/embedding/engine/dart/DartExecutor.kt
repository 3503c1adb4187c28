// Stand-in for the Flutter engine's DartExecutor (no Flutter engine or Dart VM can be had here).
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

/**
 * The engine's messenger, with two ends: binaryMessenger is the app's, dartEnd is where a host
 * plays the Dart app. A message sent on one end reaches the handler set for its channel on the
 * other; with none set there, it is answered with null.
 */
class DartExecutor {
    private class End : BinaryMessenger {
        lateinit var other: End
        val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

        /**
         * Delivers on the calling thread, so replies come before send returns; Flutter's messages
         * pass through the engine asynchronously.
         */
        override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
            val handler = other.handlers[channel]
            if (handler == null) callback?.reply(null)
            else handler.onMessage(message, BinaryMessenger.BinaryReply { callback?.reply(it) })
        }

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler
        }
    }

    private val appEnd = End()
    private val dartSide = End()

    init {
        appEnd.other = dartSide
        dartSide.other = appEnd
    }

    val binaryMessenger: BinaryMessenger get() = appEnd

    val dartEnd: BinaryMessenger get() = dartSide
}
