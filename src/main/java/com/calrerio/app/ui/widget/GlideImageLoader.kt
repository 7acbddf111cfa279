package com.calrerio.app.ui.widget

import android.content.Context
import android.widget.ImageView
import com.calrerio.app.application.util.ImageLoader as JuNaImageLoader
import com.calrerio.app.service.bean.BannerResponse
import com.youth.banner.loader.ImageLoader

/**
 * Loads each banner image, a url, a drawable id or a banner entry's image (the tabs hand the
 * banner their entries), through the app's ImageLoader.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        when (path) {
            is Int -> JuNaImageLoader.INSTANCE.displayNormalImage(path, imageView)
            is BannerResponse.BannerDataBean -> JuNaImageLoader.INSTANCE.displayNormalImage(path.images.url, imageView)
            else -> JuNaImageLoader.INSTANCE.displayNormalImage(path?.toString(), imageView)
        }
    }
}
