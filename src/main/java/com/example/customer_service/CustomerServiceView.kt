/*
 * Shows the page given as the "url" creation argument in a WebView with JavaScript on, and lets
 * that page pick a file through an activity started for result. The page's callback waits in
 * filePathCallback until the host forwards the matching activity result to onActivityResult. A
 * permission that can no longer be requested sends the user to the app's details settings instead.
 */
package com.example.customer_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import io.flutter.plugin.platform.PlatformView

private const val FILE_CHOOSER_REQUEST = 0x4353

internal class CustomerServiceView(context: Context?, private val activity: Activity, args: Any?) : PlatformView {
    private val webView = WebView(context ?: activity)
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    init {
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams): Boolean {
                filePathCallback = callback
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST)
                return true
            }
        }
        // args must be a Map holding a String under "url"; anything else makes construction fail
        // with a cast exception.
        webView.loadUrl((args as Map<*, *>)["url"] as String)
    }

    override fun getView(): View = webView

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST) return
        val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
        // A cancelled pick or missing data answers null. Clearing the callback afterwards keeps a
        // repeated result from answering the page twice.
        filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        filePathCallback = null
    }

    fun somePermissionPermanentlyDenied(perms: MutableList<String>) {
        // Only the app's settings page can allow these now.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
    }

    override fun dispose() {
        webView.destroy()
    }
}
