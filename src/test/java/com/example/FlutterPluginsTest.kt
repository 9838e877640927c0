/*
 * Checks the three plugins through FlutterExample: the device-ID channel's replies, alipay_kit's
 * activity holder, and the customer-service view's page load, file choosing and settings redirect.
 * Each test gets a fresh FlutterExample and a DeviceidToolFlutterPlugin already attached to its
 * engine, so the channel has a handler before any call.
 */
package com.example

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.example.deviceid_tool_flutter.DeviceidToolFlutterPlugin
import io.github.talvevik.alipay_kit.ActivityManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

private const val CHANNEL = "deviceid_tool_flutter"
private const val URL = "https://kefu.garnetix.test/chat"

@RunWith(RobolectricTestRunner::class)
class FlutterPluginsTest {
    private val host = FlutterExample()
    private val deviceId = DeviceidToolFlutterPlugin().apply { onAttachedToEngine(host.engine) }

    @Test
    fun getPlatformVersionRepliesTheRelease() {
        assertEquals("Android ${Build.VERSION.RELEASE}", host.call(CHANNEL, "getPlatformVersion"))
    }

    @Test
    fun initAppTracesRepliesTheDeviceIdOrTheToolsError() {
        Settings.Secure.putString(host.activity.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // The expected maps carry the outcome as status and message. result holds the ANDROID_ID,
        // or "0" when appId is missing.
        assertEquals(mapOf("result" to "9774d56d682e549c", "message" to "success", "status" to 0), host.call(CHANNEL, "initAppTraces", mapOf("appId" to "app-1")))
        assertEquals(mapOf("result" to "0", "message" to "appId is missing", "status" to 1), host.call(CHANNEL, "initAppTraces", mapOf()))
    }

    @Test
    fun initAppTracesAnswersItsOwnCall() {
        var version: Any? = null
        // The nested getPlatformVersion call runs inside meanwhile, before the looper is idled,
        // and still gets its own answer while initAppTraces is pending. With no arguments at all,
        // the appId counts as missing.
        assertEquals("appId is missing", (host.call(CHANNEL, "initAppTraces") { version = host.call(CHANNEL, "getPlatformVersion") } as Map<*, *>)["message"])
        assertEquals("Android ${Build.VERSION.RELEASE}", version)
    }

    @Test
    fun otherMethodsAreNotImplementedAndDetachRemovesTheHandler() {
        // A known channel with an unknown method answers notImplemented. After detaching, the
        // messenger has no handler, so send returns false.
        assertEquals("not implemented", host.call(CHANNEL, "getOaid"))
        deviceId.onDetachedFromEngine(host.engine)
        assertEquals("no handler", host.call(CHANNEL, "getPlatformVersion"))
    }

    @Test
    fun alipayKitKeepsTheLastActivitySet() {
        assertNull(ActivityManager.getCurrentActivity())
        ActivityManager.setCurrentActivity(Activity())
        // The second set replaces the first, so only the last activity is returned.
        ActivityManager.setCurrentActivity(host.activity)
        assertSame(host.activity, ActivityManager.getCurrentActivity())
    }

    @Test
    fun customerServiceViewLoadsTheUrlWithJavaScriptOn() {
        val webView = host.showCustomerService(URL)
        assertEquals(URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun pickedFileReachesThePageAndACancelledPickGivesNull() {
        val webView = host.showCustomerService(URL)
        val picked = Uri.parse("content://media/external/images/1")
        val pages = mutableListOf<List<Uri>?>()
        val requestCode = host.askForFile(webView, pages)
        // A result with another request code is ignored and leaves the callback pending. The OK
        // result then delivers picked, and a cancelled second pick delivers null, giving pages =
        // [[picked], null].
        host.activityBinding.onActivityResult(requestCode + 1, Activity.RESULT_CANCELED, null)
        host.activityBinding.onActivityResult(requestCode, Activity.RESULT_OK, Intent().setData(picked))
        host.activityBinding.onActivityResult(host.askForFile(webView, pages), Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(picked), null), pages)
    }

    @Test
    fun permissionDeniedForGoodOpensTheAppsSettings() {
        host.showCustomerService(URL)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        // With a rationale still allowed, RECORD_AUDIO is not permanently denied and nothing
        // starts. CAMERA is left at the default false, so its denial opens the details settings.
        shadowOf(host.activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        host.activityBinding.onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), denied)
        assertNull(shadowOf(host.activity).nextStartedActivity)
        host.activityBinding.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), denied)
        val settings = shadowOf(host.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The URI names the test application's package.
        assertEquals(Uri.parse("package:com.garnetix.app"), settings.data)
    }
}
