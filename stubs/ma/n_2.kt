// Stand-in for the permission_handler Flutter plugin.
package ma

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class n_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
