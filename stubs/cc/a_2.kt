// Stand-in for the device_info_plus Flutter plugin.
package cc

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class a_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
