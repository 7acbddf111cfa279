/*
 * Invoked as a click handler, it builds share info from the current good and opens the share
 * dialog. When there is no share image URL, it shows a centred failure toast instead.
 */
package com.calrerio.app.ui.fragment.good

import android.view.View
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.bean.ShareInfoBean
import com.calrerio.app.ui.fragment.share.ShareDialogFragment
import com.calrerio.app.ui.widget.JuNaImageView
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class ShareClickListener(
        private val imageView: JuNaImageView,
        private val viewContext: BaseGoodDetailFragmentInflater, private val ankoContext: AnkoContext<*>) {

    operator fun invoke(
            scope: CoroutineScope,
            view: View?
    ) {
        val share_img_url = viewContext.fragment.goodDetail?.share_img_url
        // A null or empty URL stops the share.
        if (share_img_url.isNullOrEmpty()) {
            ankoContext.centerToast("分享失败")
            return
        }
        // The good's title is put into a string resource to form the share text, and the current
        // time in milliseconds fills the third field.
        val info = ShareInfoBean(share_img_url.toString(),
                imageView.resources.getString(R.string.str_good_detail_share_text, viewContext.fragment.goodDetail?.title),
                System.currentTimeMillis().toString())
        ShareDialogFragment.newInstance(info).show(viewContext.fragment.fragmentManager, "")
    }
}
