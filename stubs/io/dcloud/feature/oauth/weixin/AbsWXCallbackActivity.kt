// Stand-in for the uni-app runtime's WeChat login callback: sign-in is not rebuilt, so nobody signed in.
package io.dcloud.feature.oauth.weixin

import android.app.Activity
import android.os.Bundle
import android.util.Log

open class AbsWXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("WXCallback", "login response ${intent.extras}: not signed in")
        finish()
    }
}
