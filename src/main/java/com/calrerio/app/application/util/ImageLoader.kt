/*
 * Wraps Glide requests that load URLs or drawable resources into ImageViews with fixed
 * placeholders and no transition animation, and two of them add rounded corners. Every request
 * starts from the application context returned by Utils.getApp(), so loads follow the application
 * lifecycle rather than an Activity's. One shared instance is exposed through the companion's
 * lazily created INSTANCE.
 */
package com.calrerio.app.application.util

import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.calrerio.app.R
import com.calrerio.app.application.GlideApp
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ImageLoader {
    fun displayNormalImage(url: String?, imageView: ImageView?) {
        // A null view ends the call without starting a request.
        imageView ?: return
        GlideApp.with(Utils.getApp())
            .load(url)
            .placeholder(R.drawable.thumbnail_placeholder)
            .error(R.drawable.thumbnail_placeholder)
            .dontAnimate()
            .into(imageView)
    }

    fun displayNormalImage(drawableRes: Int?, imageView: ImageView?) {
        imageView ?: return
        GlideApp.with(Utils.getApp())
            .load(drawableRes)
            .placeholder(R.drawable.thumbnail_placeholder)
            .error(R.drawable.thumbnail_placeholder)
            .dontAnimate()
            .into(imageView)
    }

    fun displayOneBuyImage(url: String?, imageView: ImageView?) {
        imageView ?: return
        GlideApp.with(Utils.getApp())
            .asBitmap()
            .load(url)
            .placeholder(R.drawable.onebuy_thumbnail_placeholder)
            .error(R.drawable.onebuy_thumbnail_placeholder)
            .dontAnimate()
            .into(imageView)
    }

    fun displayRoundCornerImage(url: String, imageView: ImageView) {
        // Uses plain Glide with options from bitmapTransform instead of GlideApp. Corners get a 20
        // px radius with no margin, and a failed load shows the normal placeholder instead of the
        // one shown while loading.
        Glide.with(Utils.getApp())
            .load(url)
            .apply(bitmapTransform(RoundedCornersTransformation(20, 0))
                .placeholder(R.drawable.onebuy_thumbnail_placeholder)
                .error(R.drawable.thumbnail_placeholder)
                .dontAnimate())
            .into(imageView)
    }

    fun displayRoundCornerImage(resId: Int, imageView: ImageView) {
        GlideApp.with(Utils.getApp())
            .asBitmap()
            .load(resId)
            .transform(RoundedCornersTransformation(20, 0))
            .placeholder(R.drawable.onebuy_thumbnail_placeholder)
            .error(R.drawable.thumbnail_placeholder)
            .dontAnimate()
            .into(imageView)
    }

    companion object {
        /**
         * Delegates to the private holder object, so the instance is created on first access only.
         */
        val INSTANCE: ImageLoader by lazy { ImageLoader.Singleton.INSTANCE }
    }

    private object Singleton {
        val INSTANCE = ImageLoader()
    }

}
