// Stand-in for the shared_preferences Flutter plugin.
package gd

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class h0_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
