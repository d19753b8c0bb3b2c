// Stand-in for the flutter_sound Flutter plugin.
package hg

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class a_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
