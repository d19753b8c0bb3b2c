// Stand-in for the share_plus Flutter plugin.
package ec

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class f_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
