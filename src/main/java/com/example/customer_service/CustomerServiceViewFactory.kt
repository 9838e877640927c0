/*
 * Builds the native view that Flutter embeds and keeps a reference to the most recently created
 * one. It also forwards activity results and permanently-denied permission lists to that view.
 * setActivity must run before Flutter asks for a view. Forwarding is skipped until a view exists.
 */
package com.example.customer_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class CustomerServiceViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    lateinit var _activity: Activity
    lateinit var customerServiceView: CustomerServiceView

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Each call replaces customerServiceView, so forwarding reaches only the newest view. If
        // setActivity has not run, reading the lateinit _activity throws.
        customerServiceView = CustomerServiceView(context, _activity, args)
        return customerServiceView
    }

    fun setActivity(a: Activity) {
        _activity = a
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (this::customerServiceView.isInitialized) {
            customerServiceView.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun somePermissionPermanentlyDenied(perms: MutableList<String>) {
        if (this::customerServiceView.isInitialized) {
            customerServiceView.somePermissionPermanentlyDenied(perms)
        }
    }
}
