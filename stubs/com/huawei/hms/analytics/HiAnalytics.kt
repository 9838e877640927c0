// Stand-in for HiAnalytics, whose server can't be had: it sends nothing and keeps what it is given.
package com.huawei.hms.analytics

import android.content.Context
import com.huawei.hms.analytics.type.ReportPolicy

object HiAnalytics {
    private val instances = HashMap<Context, HiAnalyticsInstance>()

    @JvmStatic
    fun getInstance(context: Context): HiAnalyticsInstance = instances.getOrPut(context.applicationContext) { HiAnalyticsInstance() }
}

data class HiAnalyticsInstance(var channel: String? = null, var reportPolicies: Set<ReportPolicy>? = null, var collectAdsIdEnabled: Boolean = false)

object HiAnalyticsTools {
    var logEnabled = false
        private set

    @JvmStatic
    fun enableLog() {
        logEnabled = true
    }
}
