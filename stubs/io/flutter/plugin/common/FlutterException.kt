// Stand-in for the Flutter engine's FlutterException (no Flutter engine can be had here).
package io.flutter.plugin.common

/** An error envelope, decoded. */
class FlutterException(@JvmField val code: String, message: String?, @JvmField val details: Any?) :
    RuntimeException(message)
