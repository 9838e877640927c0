// Stand-in for the device-ID tool: it answers later, on the main thread, with Settings.Secure.ANDROID_ID.
package com.oaid.tool

import android.content.Context
import android.os.Handler
import android.provider.Settings

interface OAIDInterface {
    fun onResult(map: MutableMap<String, Any?>)
}

class OAIDTool {
    fun initAppTraces(callback: OAIDInterface, context: Context, appId: String?) {
        val missing = appId.isNullOrEmpty()
        val result = mutableMapOf<String, Any?>("code" to if (missing) 1 else 0, "msg" to if (missing) "appId is missing" else "success")
        if (!missing) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.let { result["data"] = it }
        Handler(context.mainLooper).post { callback.onResult(result) }
    }
}
