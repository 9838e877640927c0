/*
 * Serves the "deviceid_tool_flutter" method channel, which answers a platform-version query
 * synchronously. It also starts OAIDTool's initAppTraces and returns that outcome later as a map.
 * Any other method name gets notImplemented. onAttachedToEngine sets the channel and the
 * application context, so it must run before any call arrives.
 */
package com.example.deviceid_tool_flutter

import android.content.Context
import android.os.Build
import com.oaid.tool.OAIDInterface
import com.oaid.tool.OAIDTool
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DeviceidToolFlutterPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var _result: Result? = null
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "deviceid_tool_flutter")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
        return
    }
    if (call.method == "initAppTraces") {
      // The reply waits in _result until the OAIDInterface callback fires, and a second
      // initAppTraces call made before then overwrites it.
      this._result = result
      val oaidTool = OAIDTool()
      val appId: String? = call.argument<String>("appId")
      oaidTool.initAppTraces(object: OAIDInterface {
        override fun onResult(map: MutableMap<String, Any?>) {
          val data = map["data"] as? String
          val msg = map["msg"] as? String
          val code = map["code"] as Int
          val maps = mutableMapOf<String, Any>()
          // A missing or non-string data value becomes "0"; for example, {"code": 1} yields result
          // "0", message "null" (from string templating a null msg) and status 1.
          if (data == null) {
            maps["result"] = "0"
          } else {
            maps["result"] = data
          }
          maps["message"] = "$msg"
          maps["status"] = code

          this@DeviceidToolFlutterPlugin._result?.success(maps)
          // Clearing after the reply means any further onResult call sends nothing, because a
          // Flutter Result may be answered only once.
          this@DeviceidToolFlutterPlugin._result = null
        }
      }, context, appId)
      return
    }

    result.notImplemented()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
