/*
 * Shows one banner page in a stretched ImageView: createView builds the view once, and UpdateUI
 * reads the page map's "image" entry and hands it, with that view, to ImageLoader.
 */
package com.calrerio.app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.parseString
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConvenientBannerHolder : Holder<Map<String, Any?>> {

    private lateinit var imageView: ImageView

    override fun createView(context: Context?): View {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image
        imageView = ImageView(context)
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }

    /**
     * data must be non-null. observeOn comes before map, so the parseString lookup and the
     * ImageLoader call both run on the main thread.
     */
    override fun UpdateUI(context: Context?, position: Int, data: Map<String, Any?>?) {
        //数据绑定

        Single.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    parseString(it!!, "image")
                }
                .subscribe {
                    ImageLoader.INSTANCE.displayNormalImage(it, imageView)
                }

    }

}
