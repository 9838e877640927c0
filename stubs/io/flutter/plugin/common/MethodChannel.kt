// Stand-in for the Flutter engine's channels: the host sends a call to a channel by its name, as Dart does.
package io.flutter.plugin.common

import android.content.Intent

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    internal fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun send(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        // Runs the handler at once and unencoded; Flutter encodes the call and delivers it
        // asynchronously.
        handler.onMethodCall(call, result)
        return true
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setHandler(name, handler)

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Lacks Flutter's error() callback.
     */
    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}

class MethodCall(val method: String, private val arguments: Map<String, *>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}

class StandardMessageCodec {
    companion object {
        val INSTANCE = StandardMessageCodec()
    }
}

interface PluginRegistry {
    fun interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    fun interface RequestPermissionsResultListener {
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
    }
}
