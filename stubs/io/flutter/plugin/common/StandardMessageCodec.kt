// Stand-in for the Flutter engine's StandardMessageCodec (no Flutter engine can be had here).
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes null, Boolean, Int, Long, Double, String, ByteArray, List and Map in the standard
 * message format: a type byte, then the value, little-endian; sizes take one byte below 254, else
 * 254 and two bytes, or 255 and four; a Double starts on a multiple of 8. Any other value is
 * refused with IllegalArgumentException.
 */
open class StandardMessageCodec : MessageCodec<Any> {
    override fun encodeMessage(message: Any?): ByteBuffer? =
        if (message == null) null else encode { writeValue(it, message) }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val value = readValue(message.order(ByteOrder.LITTLE_ENDIAN))
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    internal fun encode(write: (ByteArrayOutputStream) -> Unit): ByteBuffer {
        val out = ByteArrayOutputStream()
        write(out)
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
    }

    /**
     * Flutter's writeValue is protected and open, and also accepts Short, Byte, Float, BigInteger
     * and primitive arrays; this one is internal and final, so a subclass can add no types.
     */
    internal fun writeValue(out: ByteArrayOutputStream, value: Any?) {
        when (value) {
            null -> out.write(NULL)
            true -> out.write(TRUE)
            false -> out.write(FALSE)
            is Int -> { out.write(INT); writeLittleEndian(out, value.toLong(), 4) }
            is Long -> { out.write(LONG); writeLittleEndian(out, value, 8) }
            is Double -> {
                out.write(DOUBLE)
                while (out.size() % 8 != 0) out.write(0)
                writeLittleEndian(out, java.lang.Double.doubleToLongBits(value), 8)
            }
            is String -> { out.write(STRING); writeBytes(out, value.toByteArray(Charsets.UTF_8)) }
            is ByteArray -> { out.write(BYTE_ARRAY); writeBytes(out, value) }
            is List<*> -> {
                out.write(LIST)
                writeSize(out, value.size)
                value.forEach { writeValue(out, it) }
            }
            is Map<*, *> -> {
                out.write(MAP)
                writeSize(out, value.size)
                value.forEach { (k, v) -> writeValue(out, k); writeValue(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    /**
     * Flutter reads the type byte here and passes it to an overridable readValueOfType, which also
     * decodes big integers and typed arrays; this stub decodes only the listed tags inline, so
     * those others fail as corrupted.
     */
    internal fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return when (buffer.get().toInt()) {
            NULL -> null
            TRUE -> true
            FALSE -> false
            INT -> buffer.int
            LONG -> buffer.long
            DOUBLE -> {
                while (buffer.position() % 8 != 0) buffer.get()
                buffer.double
            }
            STRING -> String(readBytes(buffer), Charsets.UTF_8)
            BYTE_ARRAY -> readBytes(buffer)
            LIST -> MutableList(readSize(buffer)) { readValue(buffer) }
            MAP -> HashMap<Any?, Any?>().apply { repeat(readSize(buffer)) { put(readValue(buffer), readValue(buffer)) } }
            else -> throw IllegalArgumentException("Message corrupted")
        }
    }

    private fun writeLittleEndian(out: ByteArrayOutputStream, value: Long, bytes: Int) {
        for (i in 0 until bytes) out.write((value ushr (8 * i)).toInt() and 0xff)
    }

    private fun writeSize(out: ByteArrayOutputStream, size: Int) {
        when {
            size < 254 -> out.write(size)
            size <= 0xffff -> { out.write(254); writeLittleEndian(out, size.toLong(), 2) }
            else -> { out.write(255); writeLittleEndian(out, size.toLong(), 4) }
        }
    }

    private fun writeBytes(out: ByteArrayOutputStream, bytes: ByteArray) {
        writeSize(out, bytes.size)
        out.write(bytes)
    }

    private fun readSize(buffer: ByteBuffer): Int = when (val size = buffer.get().toInt() and 0xff) {
        254 -> buffer.short.toInt() and 0xffff
        255 -> buffer.int
        else -> size
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }

    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()

        private const val NULL = 0
        private const val TRUE = 1
        private const val FALSE = 2
        private const val INT = 3
        private const val LONG = 4
        private const val DOUBLE = 6
        private const val STRING = 7
        private const val BYTE_ARRAY = 8
        private const val LIST = 12
        private const val MAP = 13
    }
}
