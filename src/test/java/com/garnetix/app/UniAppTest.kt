/*
 * Checks each AscribeTools method under Robolectric through UniAppExample's helpers. Callback
 * values are collected in replies and compared, and logged outcomes are looked up in ShadowLog.
 * The install-record tests query after each of four cumulative steps, covering no provider, no
 * record, a full row and a row missing referrerEx.
 */
package com.garnetix.app

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import com.alibaba.fastjson.JSONObject
import com.garnetix.app.wxapi.WXEntryActivity
import com.garnetix.app.wxapi.WXPayEntryActivity
import com.huawei.agconnect.AGConnectInstance
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.analytics.type.ReportPolicy
import com.solratix.ascribe.AscribeTools
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UniAppTest {
    private val host = UniAppExample()
    private val module = host.module()
    private val replies = mutableListOf<Any?>()
    /**
     * The state initHianalytics is expected to leave: the channel from the manifest, both report
     * policies, and ad-ID collection on.
     */
    private val analytics = HiAnalyticsInstance("huawei", setOf(ReportPolicy.ON_APP_LAUNCH_POLICY, ReportPolicy.ON_MOVE_BACKGROUND_POLICY), true)

    private val older = UniAppExample.RECORD - "referrerEx"
    /**
     * The steps accumulate, and the last insert replaces the full record because the provider keys
     * records by package name.
     */
    private val steps = listOf({}, host::registerAppGallery, { host.installFromAppGallery() }, { host.installFromAppGallery(older) })
    /**
     * Without that column the reply still contains referrerEx, as null.
     */
    private val replyToOlder = JSONObject(older + ("referrerEx" to null))

    /**
     * Matches by suffix, because the messages carry a prefix such as the response extras.
     */
    private fun logged(message: String) = ShadowLog.getLogs().any { it.msg.endsWith(message) }

    @Test
    fun sayHiGreetsByName() {
        module.sayHi("Tom") { replies.add(it) }
        // A null callback gets no reply, so only the first call adds an entry.
        module.sayHi("Tom", null)
        assertEquals("[{\"re\":\"hi audioToolTom\"}]", replies.toString())
    }

    @Test
    fun initAGCReadsTheAppsOptionsOrLogsTheMissingAsset() {
        module.initAGC()
        assertEquals("com.garnetix.app", AGConnectInstance.instance!!.options.getJSONObject("client").getString("package_name"))
        // A context with empty assets leaves initAGC nothing to read its options from, so it logs
        // an error instead of throwing.
        host.module(object : ContextWrapper(host.app) {
            override fun getApplicationContext(): Context = this
            override fun getAssets() = AssetManager()
        }).initAGC()
        assertTrue(logged("AGC initialize error"))
    }

    @Test
    fun getHuaweiAscribeGivesTheInstallRecordOrZero() {
        steps.forEach { it(); module.getHuaweiAscribe { replies.add(it) } }
        // No provider and no record both give "0"; the full record comes back as JSON, and the
        // older one with referrerEx null.
        assertEquals(listOf("0", "0", JSONObject(UniAppExample.RECORD.toMap()), replyToOlder), replies)
    }

    @Test
    fun initHianalyticsSetsUpAnalyticsForTheManifestsChannel() {
        val before = AGConnectInstance.instance
        // Also initializes AGConnect, which replaces the previous instance.
        module.initHianalytics(false)
        assertNotSame(before, AGConnectInstance.instance)
        assertEquals(analytics, HiAnalytics.getInstance(host.app))
        // The stub's logEnabled can only be switched on, so the false case must be checked before
        // the true one.
        assertFalse(HiAnalyticsTools.logEnabled)
        module.initHianalytics(true)
        assertTrue(HiAnalyticsTools.logEnabled)
    }

    @Test
    fun initHianalyticsLocalSetsUpAnalyticsForTheCallersContext() {
        val before = AGConnectInstance.instance
        // A fresh module with no page instance: this path works from the Context argument alone.
        AscribeTools().initHianalyticsLocal(host.app, false)
        assertNotSame(before, AGConnectInstance.instance)
        assertEquals(analytics, HiAnalytics.getInstance(host.app))
    }

    @Test
    fun getHuaweiAscribeLocalGivesTheInstallRecordOrAnEmptyObject() {
        steps.forEach { it(); AscribeTools().getHuaweiAscribeLocal({ replies.add(it) }, host.app) }
        // Unlike getHuaweiAscribe, the empty cases give an empty JSONObject instead of "0".
        assertEquals(listOf(JSONObject(), JSONObject(), JSONObject(UniAppExample.RECORD.toMap()), replyToOlder), replies)
    }

    @Test
    fun getHuaweiOAIDGivesZero() {
        module.getHuaweiOAID { replies.add(it) }
        assertEquals(listOf("0"), replies)
    }

    @Test
    fun weChatLoginCallbackAnswersNobodySignedIn() {
        // The callback finishes during setup, and its log line carries the outcome.
        assertTrue(host.startFromWeChat(WXEntryActivity::class.java).isFinishing)
        assertTrue(logged("not signed in"))
    }

    @Test
    fun weChatPayCallbackAnswersUnpaid() {
        assertTrue(host.startFromWeChat(WXPayEntryActivity::class.java).isFinishing)
        assertTrue(logged("unpaid"))
    }
}
