// Stand-in for the tobias payment Flutter plugin.
package mb

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class c_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
