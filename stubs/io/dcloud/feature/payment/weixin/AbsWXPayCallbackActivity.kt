// Stand-in for the uni-app runtime's WeChat pay callback: payment is not rebuilt, so unpaid.
package io.dcloud.feature.payment.weixin

import android.app.Activity
import android.os.Bundle
import android.util.Log

open class AbsWXPayCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("WXPayCallback", "pay response ${intent.extras}: unpaid")
        finish()
    }
}
