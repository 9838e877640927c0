// Stand-in for the uni-app runtime's callback into JS.
package io.dcloud.feature.uniapp.bridge

fun interface UniJSCallback {
    fun invoke(data: Any?)
}
