// Stand-in for the Flutter engine's BinaryMessenger (no Flutter engine can be had here).
package io.flutter.plugin.common

import java.nio.ByteBuffer

/** Carries encoded messages between the app and the Dart side, one handler a channel name. */
interface BinaryMessenger {
    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)
}
