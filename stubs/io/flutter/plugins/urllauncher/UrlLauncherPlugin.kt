// Stand-in for the url_launcher Flutter plugin.
package io.flutter.plugins.urllauncher

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class UrlLauncherPlugin : io.flutter.embedding.engine.plugins.FlutterPlugin
