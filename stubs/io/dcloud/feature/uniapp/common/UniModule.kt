// Stand-in for the uni-app runtime's module base and page instance.
package io.dcloud.feature.uniapp.common

import android.content.Context

abstract class UniModule {
    @JvmField
    var mUniSDKInstance: UniSDKInstance? = null
}

class UniSDKInstance(val context: Context)
