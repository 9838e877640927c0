// Stand-in for the Flutter engine's platform views: the host creates one as Dart shows it.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View

    fun dispose()
}

abstract class PlatformViewFactory(createArgsCodec: StandardMessageCodec) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()
    private var nextViewId = 0

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) {
        // Overwrites an earlier factory, whereas Flutter's registry keeps it and returns false.
        factories[viewTypeId] = factory
    }

    fun createView(viewTypeId: String, context: Context, args: Any?): PlatformView =
        factories.getValue(viewTypeId).create(context, nextViewId++, args)
}
