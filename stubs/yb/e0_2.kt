// Stand-in for the sqflite Flutter plugin.
package yb

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class e0_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
