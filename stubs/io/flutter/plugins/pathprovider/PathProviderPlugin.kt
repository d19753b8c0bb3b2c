// Stand-in for the path_provider Flutter plugin.
package io.flutter.plugins.pathprovider

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class PathProviderPlugin : io.flutter.embedding.engine.plugins.FlutterPlugin
