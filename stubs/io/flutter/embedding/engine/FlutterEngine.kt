// Stand-in for Flutter's engine, which no registry here serves: its Dart executor's messenger and
// its plugin registry, with no Dart VM behind them.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger

/**
 * Built without a Context here, unlike Flutter's engine, whose constructors all need one.
 */
class FlutterEngine(val plugins: PluginRegistry = PluginRegistry()) {
    val dartExecutor = DartExecutor()

    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }
}
