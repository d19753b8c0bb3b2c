// Stand-in for the connectivity_plus Flutter plugin.
package bc

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class e_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
