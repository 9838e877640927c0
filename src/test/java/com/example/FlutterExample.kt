/*
 * Drives the plugins the way a Flutter host would, under Robolectric. The fields hold one engine
 * binding and one activity binding, and call() sends a method call on a channel and collects the
 * reply. The customer-service helpers create the web view and make it open its file chooser. run()
 * goes through the device-ID plugin's methods, alipay_kit's activity holder, a file pick and a
 * permanently denied camera permission, printing each outcome. FlutterPluginsTest reuses these
 * members through its own instance.
 */
package com.example

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.example.customer_service.CustomerServicePlugin
import com.example.deviceid_tool_flutter.DeviceidToolFlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.github.talvevik.alipay_kit.ActivityManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Flutter engine's part; run() prints what the plugins give back. */
@RunWith(RobolectricTestRunner::class)
class FlutterExample {
    /**
     * Each instance gets its own messenger and view registry, so plugins attached to another
     * FlutterExample never answer here.
     */
    val engine = FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication())
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Activity and permission results reach the plugins only when a test calls this binding's
     * onActivityResult or onRequestPermissionsResult itself.
     */
    val activityBinding = ActivityPluginBinding(activity)

    /** The reply that Dart gets to a call sent on the channel by its name. */
    fun call(channel: String, method: String, arguments: Map<String, Any>? = null, meanwhile: () -> Unit = {}): Any? {
        // The sentinels tell apart three cases: no answer at all, a notImplemented answer and,
        // through handled, an unregistered channel. A handler that replies null yields null.
        var reply: Any? = "no reply"
        // send returns false when no handler is registered for the channel, and the result object
        // is then never called.
        val handled = engine.binaryMessenger.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result
            }

            override fun notImplemented() {
                reply = "not implemented"
            }
        })
        // meanwhile runs after the call is sent but before queued main-looper work, so a test can
        // send a second call while the first still awaits a posted reply.
        meanwhile()
        // Runs the tasks posted to the main looper, such as a reply posted through a Handler, so
        // reply holds that answer before it is returned.
        shadowOf(activity.mainLooper).idle()
        return if (handled) reply else "no handler"
    }

    fun showCustomerService(url: String): WebView {
        val plugin = CustomerServicePlugin()
        plugin.onAttachedToEngine(engine)
        plugin.onAttachedToActivity(activityBinding)
        // Each call attaches a new plugin, so its listeners are added to those left by earlier
        // calls on the same activityBinding.
        return engine.platformViewRegistry.createView("customer_service", activity, mapOf("url" to url)).getView() as WebView
    }

    /** The page asks for a file; what it gets goes to pages. Gives the chooser's request code. */
    fun askForFile(webView: WebView, pages: MutableList<List<Uri>?>): Int {
        // Calls the chrome client as WebView would when the page asks for a file. The callback
        // records the URIs, or null, into pages.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { pages.add(it?.toList()) }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        })
        // Reads the last intent started for result, so the code returned is the one the view
        // passed to startActivityForResult.
        return shadowOf(activity).nextStartedActivityForResult.requestCode
    }

    @Test
    fun run() {
        // Gives the device-ID calls an ANDROID_ID to report.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val deviceId = DeviceidToolFlutterPlugin()
        deviceId.onAttachedToEngine(engine)
        // initAppTraces runs once with an appId and once without; getOaid shows a method the
        // handler does not implement.
        for ((method, arguments) in listOf("getPlatformVersion" to null, "initAppTraces" to mapOf("appId" to "app-1"), "initAppTraces" to mapOf(), "getOaid" to null)) {
            println("$method $arguments -> ${call("deviceid_tool_flutter", method, arguments)}")
        }
        ActivityManager.setCurrentActivity(activity)
        println("alipay_kit activity: ${ActivityManager.getCurrentActivity()}")

        val webView = showCustomerService("https://kefu.garnetix.test/chat")
        println("customer_service loaded ${shadowOf(webView).lastLoadedUrl}")
        val pages = mutableListOf<List<Uri>?>()
        // The code from askForFile comes back with an OK result carrying one content URI, which
        // the page receives as a one-element list.
        activityBinding.onActivityResult(askForFile(webView, pages), Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        println("page got $pages")
        // No rationale is set for CAMERA, so shouldShowRequestPermissionRationale is false and the
        // denial counts as permanent, which opens the details settings.
        activityBinding.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = shadowOf(activity).nextStartedActivity
        println("camera denied for good, opened ${settings.action} ${settings.data}")
    }
}
