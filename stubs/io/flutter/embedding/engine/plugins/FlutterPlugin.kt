// Stand-in for Flutter's plugin types, which no registry here serves.
package io.flutter.embedding.engine.plugins

interface FlutterPlugin

/** Keeps each added plugin, once per class, as Flutter's registry does. */
open class PluginRegistry {
    val held = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()

    /**
     * Only stores the plugin, while Flutter's registry also attaches it through
     * onAttachedToEngine.
     */
    open fun add(plugin: FlutterPlugin) {
        held.putIfAbsent(plugin.javaClass, plugin)
    }
}
