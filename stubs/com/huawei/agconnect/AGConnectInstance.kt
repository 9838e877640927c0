// Stand-in for AGConnect: it keeps the JSON options it was initialised with.
package com.huawei.agconnect

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.InputStream

class AGConnectOptionsBuilder {
    internal var inputStream: InputStream? = null

    fun setInputStream(inputStream: InputStream) = apply { this.inputStream = inputStream }
}

class AGConnectInstance private constructor(val options: JSONObject) {
    companion object {
        var instance: AGConnectInstance? = null
            private set

        /**
         * Unlike AGConnect, the context goes unused and there is no fallback: the builder's stream
         * must be set.
         */
        @JvmStatic
        fun initialize(context: Context, builder: AGConnectOptionsBuilder) {
            instance = AGConnectInstance(JSON.parseObject(builder.inputStream!!.reader().readText()))
        }
    }
}
