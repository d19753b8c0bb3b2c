// Stand-in for the image_picker Flutter plugin.
package io.flutter.plugins.imagepicker

/**
 * Lacks the onAttachedToEngine and onDetachedFromEngine every Flutter plugin implements.
 */
class ImagePickerPlugin : io.flutter.embedding.engine.plugins.FlutterPlugin
