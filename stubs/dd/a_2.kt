// Stand-in for the flutter_plugin_android_lifecycle Flutter plugin.
package dd

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class a_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
