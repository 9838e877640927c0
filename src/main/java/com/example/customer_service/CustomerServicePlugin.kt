/*
 * Makes the customer-service web view available to Flutter: one CustomerServiceViewFactory is
 * registered under the view type "customer_service". When an activity attaches, the factory
 * receives that activity, every activity result and each batch of permanently denied permissions.
 * Both listeners return false, reporting the result as not consumed.
 */
package com.example.customer_service

import android.content.pm.PackageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class CustomerServicePlugin : FlutterPlugin, ActivityAware {
    /**
     * Created with the plugin, so the registry and both listeners reach the same factory.
     */
    private val factory = CustomerServiceViewFactory()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory("customer_service", factory)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.activity
        factory.setActivity(activity)
        binding.addActivityResultListener { requestCode, resultCode, data ->
            factory.onActivityResult(requestCode, resultCode, data)
            false
        }
        binding.addRequestPermissionsResultListener { _, permissions, grantResults ->
            // Denied, and the activity may no longer ask: only the settings page can allow these.
            val denied = permissions.filterIndexed { i, permission ->
                grantResults[i] != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permission)
            }
            // Example: CAMERA denied with no rationale to show is forwarded, but RECORD_AUDIO
            // denied while a rationale may still be shown is not. When every permission is
            // filtered out, nothing is called.
            if (denied.isNotEmpty()) {
                factory.somePermissionPermanentlyDenied(denied.toMutableList())
            }
            false
        }
    }
}
