// Stand-in for the video_player Flutter plugin.
package id

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class e1_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
