/*
 * Shows a full-width dialog at the bottom of the screen for choosing where to share. onCreate
 * loads the share targets from the bundled share.json asset and reads the share info that
 * newInstance put in the arguments. The view shows a title, a divider and a four-column grid of
 * targets. Tapping a target downloads the image at shareUrl, then passes the info, with the chosen
 * target's shareType and the bitmap, to startShare.
 */
package com.calrerio.app.ui.fragment.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.gson.reflect.TypeToken
import com.calrerio.app.R
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.application.util.checkInstall
import com.calrerio.app.application.util.openFromAssert
import com.calrerio.app.application.util.parseJson
import com.calrerio.app.application.util.startShare
import com.calrerio.app.service.bean.ShareBean
import com.calrerio.app.service.bean.ShareInfoBean
import com.calrerio.app.service.http.BaseObserver
import com.calrerio.app.service.http.ServiceApi
import com.calrerio.app.ui.adapter.ShareQuickAdapter
import retrofit2.HttpException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ShareDialogFragment : DialogFragment() {

    /**
     * Replaced in onCreate by the parsed asset list; the click position indexes this list, so it
     * must stay in the same order the adapter shows.
     */
    private var mShareBeanList: MutableList<ShareBean>? = mutableListOf()
    private var mShareInfoBean: ShareInfoBean? = null
    private var mShareQuickAdapter: ShareQuickAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = openFromAssert("share.json")
        mShareBeanList = parseJson(json, object : TypeToken<List<ShareBean>>(){}.type)
        // The key must match the one newInstance writes; this is null when there are no arguments
        // or no bean was passed.
        mShareInfoBean = arguments?.getSerializable("BUNDLE_SHARE_INFO") as ShareInfoBean?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called here because window features must be requested before the dialog's content view
        // is set, which happens after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)    //无标题
        dialog.window.setWindowAnimations(R.style.bottomDialogAnim)
        return UI {
            verticalLayout {
                backgroundColor = Color.WHITE
                textView("分享"){
                    gravity = Gravity.CENTER
                    textColor = Color.BLACK
                    textSizeDimen = R.dimen.font_17
                }.lparams (width = matchParent, height = dip(40))
                view { backgroundColorResource = R.color.color_eee }.lparams(width = matchParent, height = dip(1))
                recyclerView {
                    setHasFixedSize(true)
                    // Four targets per row; for example, the sixth target sits in row two, column
                    // two.
                    val liner = GridLayoutManager(context, 4)
                    layoutManager = liner
                    mShareQuickAdapter = ShareQuickAdapter(mShareBeanList)
                    adapter = mShareQuickAdapter
                    padding = dip(10)
                    mShareQuickAdapter?.setOnItemClickListener { _, _, position ->
                        dismiss()
                        // Checks whether the package com.tencent.mm is installed and stops with a
                        // toast if it is not.
                        val isWxClientAvailable = checkInstall(context, "com.tencent.mm")
                        if (!isWxClientAvailable){
                            this@UI.centerToast("没有安装微信客户端")
                            return@setOnItemClickListener
                        }
                        // Without share info there is nothing to share, so this stops before any
                        // download starts.
                        if (mShareInfoBean == null){
                            this@UI.centerToast("分享失败")
                            return@setOnItemClickListener
                        }
                        // Sharing waits for the download; the share type and bitmap are only
                        // filled in once the image has arrived.
                        ServiceApi.INSTANCE.downloadImage(mShareInfoBean?.shareUrl, object : BaseObserver<Bitmap?>() {
                            override fun onNext(bitmap: Bitmap) {
                                // Uses the position captured at tap time; tapping the third cell
                                // gives position 2 and so the third bean's shareType.
                                val shareBean = mShareBeanList?.get(position)
                                mShareInfoBean?.shareType = shareBean?.shareType
                                mShareInfoBean?.bitmap = bitmap
                                startShare(mShareInfoBean)
                            }

                            // A failed download only shows a toast; no share is started.
                            override fun onFailed(e: HttpException) {
                                this@UI.centerToast("分享失败")
                            }

                        })
                    }
                }.lparams(width = matchParent, height = wrapContent)
            }
        }.view
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then, so these attributes replace its
        // default size and position.
        val layoutParams = dialog.window.attributes
        layoutParams.width = matchParent
        layoutParams.gravity = Gravity.BOTTOM
        dialog.window.attributes = layoutParams
        // Replaces the window's default background with a transparent one, so only the white
        // layout is seen.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    companion object {

        /**
         * A null bean is accepted here; tapping a target then shows the failure toast instead of
         * sharing.
         */
        fun newInstance(shareInfoBean: ShareInfoBean?): ShareDialogFragment {
            val shareDialogFragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("BUNDLE_SHARE_INFO", shareInfoBean)
            shareDialogFragment.arguments = bundle
            return shareDialogFragment
        }
    }
}
