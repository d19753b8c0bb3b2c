// Stand-in for the audioplayers Flutter plugin.
package ig

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class d_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
