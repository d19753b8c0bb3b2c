// Stand-in for the record Flutter plugin.
package nb

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class b_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
