// Stand-in for the webview_flutter Flutter plugin.
package ld

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class eb_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
