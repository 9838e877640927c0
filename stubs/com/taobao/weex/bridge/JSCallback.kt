// Stand-in for weex's callback into JS.
package com.taobao.weex.bridge

fun interface JSCallback {
    fun invoke(data: Any?)
}
