/*
 * Drives the AscribeTools uni-app module under Robolectric. module() attaches it to a page
 * instance, and the AppGallery helpers register the attribution provider and insert an install
 * record for this app's package. startFromWeChat launches the WeChat callback activities by
 * component name. run() prints what each module call hands its callback, along with the analytics
 * state. installFromAppGallery needs registerAppGallery first, since the insert goes to that
 * provider's authority.
 */
package com.garnetix.app

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garnetix.app.wxapi.WXEntryActivity
import com.garnetix.app.wxapi.WXPayEntryActivity
import com.huawei.agconnect.AGConnectInstance
import com.huawei.appmarket.CommonDataProvider
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.solratix.ascribe.AscribeTools
import io.dcloud.feature.uniapp.common.UniSDKInstance
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The uni-app runtime's part, and the device's; run() prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class UniAppExample {
    val app = RuntimeEnvironment.getApplication()

    /**
     * page defaults to the application; passing another Context changes what the module gets from
     * its page instance.
     */
    fun module(page: Context = app) = AscribeTools().apply { mUniSDKInstance = UniSDKInstance(page) }

    fun registerAppGallery() {
        Robolectric.setupContentProvider(CommonDataProvider::class.java, "com.huawei.appmarket.commondata")
    }

    fun installFromAppGallery(values: Map<String, String> = RECORD) {
        val record = ContentValues()
        // zip pairs COLUMNS by position with this package name followed by the map's values, so
        // the values must follow the column order. A shorter map leaves the trailing columns
        // unset; for example, RECORD without referrerEx fills only five columns.
        CommonDataProvider.COLUMNS.zip(listOf(app.packageName) + values.values).forEach { (column, value) -> record.put(column, value) }
        app.contentResolver.insert(Uri.parse("content://com.huawei.appmarket.commondata/item/5"), record)
    }

    /** Starts the callback as WeChat does: by its name, once it resolves as exported. */
    fun startFromWeChat(callback: Class<out Activity>): Activity {
        // The component is named explicitly, and the error-code extra is what the callback
        // activities receive in their intent.
        val intent = Intent().setComponent(ComponentName(app.packageName, callback.name)).putExtra("_wxapi_baseresp_errcode", 0)
        // Fails unless the manifest exports the activity, and !! throws if no activity resolves
        // for the component.
        check(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.exported) { "$callback is not exported" }
        return Robolectric.buildActivity(callback, intent).setup().get()
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        registerAppGallery()
        installFromAppGallery()
        val module = module()
        module.sayHi("Tom") { println("sayHi -> $it") }
        module.initAGC()
        println("AGConnect options: ${AGConnectInstance.instance?.options}")
        module.getHuaweiAscribe { println("getHuaweiAscribe -> $it") }
        module.initHianalytics(true)
        println("HiAnalytics: ${HiAnalytics.getInstance(app)}, log ${HiAnalyticsTools.logEnabled}")
        module.initHianalyticsLocal(app, false)
        module.getHuaweiAscribeLocal({ println("getHuaweiAscribeLocal -> $it") }, app)
        module.getHuaweiOAID { println("getHuaweiOAID -> $it") }
        for (callback in listOf(WXEntryActivity::class.java, WXPayEntryActivity::class.java)) {
            println("${callback.simpleName} started from WeChat, finished: ${startFromWeChat(callback).isFinishing}")
        }
    }

    companion object {
        /**
         * installFromAppGallery matches these values to COLUMNS by position, and linkedMapOf keeps
         * that insertion order.
         */
        val RECORD = linkedMapOf("enterAppGalleryTime" to "1700000000000", "installedTime" to "1700000300000",
            "downloadTime" to "1700000100000", "trackId" to "track-7", "referrerEx" to "campaign=winter")
    }
}
