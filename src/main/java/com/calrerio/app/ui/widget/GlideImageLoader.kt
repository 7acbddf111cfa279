package com.calrerio.app.ui.widget

import android.content.Context
import android.widget.ImageView
import com.calrerio.app.application.util.ImageLoader as JuNaImageLoader
import com.youth.banner.loader.ImageLoader

/**
 * Loads each banner image, a url or a drawable id, through the app's ImageLoader.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        when (path) {
            is Int -> JuNaImageLoader.INSTANCE.displayNormalImage(path, imageView)
            else -> JuNaImageLoader.INSTANCE.displayNormalImage(path?.toString(), imageView)
        }
    }
}
