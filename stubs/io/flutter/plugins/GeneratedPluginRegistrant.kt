// Stand-in for Flutter's generated plugin registrant: no Flutter plugin can be had here, so it
// registers none.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
