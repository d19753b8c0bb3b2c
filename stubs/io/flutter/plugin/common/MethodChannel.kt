// Stand-in for Flutter's method channels, which no registry here serves. BinaryMessenger plays
// the Dart side: call finds a channel's handler by name and gives its reply as text, and what
// invokeMethod sends to Dart is kept in order in sent.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<String, Any?>?)?.get(key) as T?
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.handlers[name] = handler
    }

    /**
     * Only records the call in sent, while Flutter's channel encodes it and sends it to Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.sent += "$name $method $arguments"
    }
}

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    val sent = ArrayList<String>()

    fun call(channel: String, method: String, arguments: Map<String, Any?>? = null): String {
        val handler = handlers[channel] ?: return "not implemented"
        var reply = "no reply"
        // A handler that throws makes call throw here, while Flutter's channel catches a runtime
        // exception and replies with an error.
        handler.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success $result" }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = "error $errorCode $errorMessage"
            }

            override fun notImplemented() { reply = "not implemented" }
        })
        return reply
    }
}
