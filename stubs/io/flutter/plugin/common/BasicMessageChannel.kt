// Stand-in for the Flutter engine's BasicMessageChannel (no Flutter engine can be had here).
package io.flutter.plugin.common

/** Messages of one channel name, encoded and decoded with the channel's codec. */
class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>
) {
    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun send(message: T?) = messenger.send(name, codec.encodeMessage(message), null)

    fun setMessageHandler(handler: MessageHandler<T>?) {
        // A handler's exception reaches the sender here; Flutter logs it and replies null.
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it.onMessage(codec.decodeMessage(message), Reply { value -> reply.reply(codec.encodeMessage(value)) })
            }
        })
    }
}
