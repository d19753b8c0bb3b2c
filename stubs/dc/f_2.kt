// Stand-in for the package_info_plus Flutter plugin.
package dc

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class f_2 : io.flutter.embedding.engine.plugins.FlutterPlugin
