/*
 * Shows one product banner page in a stretched ImageView, passing the page's string straight to
 * ImageLoader as the image source.
 */
package com.calrerio.app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.calrerio.app.application.util.ImageLoader

class ConvenientGoodHolder : Holder<String> {

    private var goodBannerImage: ImageView? = null

    /**
     * Relies on createView having run first to set goodBannerImage; before that, the view passed
     * on is null.
     */
    override fun UpdateUI(context: Context?, position: Int, data: String?) {
        ImageLoader.INSTANCE.displayNormalImage(data, goodBannerImage)
    }

    override fun createView(context: Context?): View {
        goodBannerImage = ImageView(context)
        goodBannerImage?.scaleType = ImageView.ScaleType.FIT_XY
        return goodBannerImage!!
    }
}
