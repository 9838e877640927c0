// Stand-in for the uni-app runtime's mark on the module methods that JS may call.
package io.dcloud.feature.uniapp.annotation

annotation class UniJSMethod(val uiThread: Boolean = true)
