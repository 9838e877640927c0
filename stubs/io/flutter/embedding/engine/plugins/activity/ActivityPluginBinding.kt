// Stand-in for the Flutter engine's activity binding: the host hands the activity's results to the listeners.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
}

class ActivityPluginBinding(val activity: Activity) {
    private val resultListeners = mutableListOf<PluginRegistry.ActivityResultListener>()
    private val permissionListeners = mutableListOf<PluginRegistry.RequestPermissionsResultListener>()

    fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        resultListeners.add(listener)
    }

    fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) {
        permissionListeners.add(listener)
    }

    /**
     * Returns nothing and ignores the listeners' Booleans, whereas Flutter's binding reports
     * whether any listener handled the result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultListeners.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionListeners.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }
}
