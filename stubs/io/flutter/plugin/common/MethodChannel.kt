// Stand-in for the Flutter engine's MethodChannel (no Flutter engine can be had here).
package io.flutter.plugin.common

/**
 * Method calls on one channel name. A handler that throws is answered with an error envelope; no
 * reply at all (null) means not implemented.
 */
class MethodChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: StandardMethodCodec = StandardMethodCodec.INSTANCE
) {
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                try {
                    it.onMethodCall(codec.decodeMethodCall(message!!), object : Result {
                        override fun success(result: Any?) = reply.reply(codec.encodeSuccessEnvelope(result))

                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

                        override fun notImplemented() = reply.reply(null)
                    })
                } catch (e: Exception) {
                    // Sends e.toString() and no stack trace; Flutter sends the exception's message
                    // with its stack trace.
                    reply.reply(codec.encodeErrorEnvelope("error", e.toString(), null))
                }
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.send(name, codec.encodeMethodCall(MethodCall(method, arguments)), callback?.let {
            BinaryMessenger.BinaryReply { reply ->
                try {
                    // Exceptions from the callback, other than FlutterException, reach the caller
                    // here; Flutter logs them.
                    if (reply == null) it.notImplemented() else it.success(codec.decodeEnvelope(reply))
                } catch (e: FlutterException) {
                    it.error(e.code, e.message, e.details)
                }
            }
        })
    }
}
