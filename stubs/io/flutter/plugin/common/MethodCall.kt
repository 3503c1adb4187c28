// Stand-in for the Flutter engine's MethodCall (no Flutter engine can be had here).
package io.flutter.plugin.common

/**
 * Unlike Flutter, argument rejects JSONObject arguments.
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The value under key in the call's map of arguments; null when there are no arguments. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
