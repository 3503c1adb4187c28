// Stand-in for the Flutter engine's StandardMethodCodec (no Flutter engine can be had here).
package io.flutter.plugin.common

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Method calls and replies in StandardMessageCodec's format: a call is its method name, then its
 * arguments; a reply envelope is 0 and the result, or 1 and the error's code, message and details.
 */
class StandardMethodCodec(private val messageCodec: StandardMessageCodec) {
    fun encodeMethodCall(call: MethodCall): ByteBuffer = messageCodec.encode {
        messageCodec.writeValue(it, call.method)
        messageCodec.writeValue(it, call.arguments)
    }

    fun decodeMethodCall(message: ByteBuffer): MethodCall {
        message.order(ByteOrder.LITTLE_ENDIAN)
        val method = messageCodec.readValue(message)
        val arguments = messageCodec.readValue(message)
        require(method is String && !message.hasRemaining()) { "Method call corrupted" }
        return MethodCall(method, arguments)
    }

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer = messageCodec.encode {
        it.write(0)
        messageCodec.writeValue(it, result)
    }

    fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?): ByteBuffer =
        messageCodec.encode {
            it.write(1)
            messageCodec.writeValue(it, errorCode)
            messageCodec.writeValue(it, errorMessage)
            // Flutter writes a Throwable passed as details as its stack-trace string; this stub
            // writes it as it is, so writeValue refuses it with IllegalArgumentException.
            messageCodec.writeValue(it, errorDetails)
        }

    /** The result of a success envelope; an error envelope throws FlutterException. */
    fun decodeEnvelope(envelope: ByteBuffer): Any? {
        envelope.order(ByteOrder.LITTLE_ENDIAN)
        when (envelope.get().toInt()) {
            0 -> {
                val result = messageCodec.readValue(envelope)
                if (!envelope.hasRemaining()) return result
            }
            1 -> {
                val code = messageCodec.readValue(envelope)
                val message = messageCodec.readValue(envelope)
                val details = messageCodec.readValue(envelope)
                if (code is String && (message == null || message is String) && !envelope.hasRemaining()) {
                    throw FlutterException(code, message as String?, details)
                }
            }
        }
        throw IllegalArgumentException("Envelope corrupted")
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec(StandardMessageCodec.INSTANCE)
    }
}
