/*
 * Shows one message's timestamp, subject and body under a toolbar whose back icon returns to the
 * previous screen. The message travels as a serializable argument: newInstance stores it in the
 * Bundle under "BUNDLE_MESSAGE", onCreate reads it back into the message field, and inflateView
 * then reads that field while building the views. The fragment therefore needs that argument set
 * before its view is built; otherwise the three text views get null text and show nothing.
 */
package com.calrerio.app.ui.fragment.message

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.calrerio.app.R
import com.calrerio.app.service.bean.MessageResponse
import com.calrerio.app.ui.base.BaseFragment
import com.calrerio.app.ui.widget.JuNaToolbar
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.UI

/**
 * Description: 消息详情
 */
class MessageDetailFragment : BaseFragment() {

    private var message: MessageResponse.MessageBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // A missing arguments Bundle or a missing key leaves message null rather than failing.
        this.message = arguments?.getSerializable("BUNDLE_MESSAGE") as MessageResponse.MessageBean?
    }


    /**
     * Builds the view tree in code as a column centered horizontally: a full-width toolbar, the
     * timestamp, then a card holding subject and body.
     */
    override fun inflateView(): View {
        return UI {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                ankoView({ JuNaToolbar(it) }, theme = 0) {
                    backgroundColorResource = R.color.color_white

                    ///设置标题栏样式
                    leftIcon = R.drawable.ic_back_black
                    toolbarOnlyTitle = "消息详情"
                    toolbarOnlyTitleTextColor = Color.BLACK

                    // A back-icon tap goes to the host activity's back handling, so it acts like
                    // the system back key.
                    setLeftClick(View.OnClickListener { this@MessageDetailFragment._mActivity.onBackPressed() })

                }.lparams {
                    width = matchParent
                    height = wrapContent
                }

                // Values are read once while the views are built, so later changes to message do
                // not update the screen.
                val timeStamp = message?.timestamp
                textView {
                    padding = dip(4)
                    textColorResource = R.color.color_666
                    textSizeDimen = R.dimen.font_small
                    text = timeStamp
                }.lparams(wrapContent, wrapContent) { topMargin = dip(12) }

                cardView {
                    padding = dip(8)
                    // Zero elevation draws the card flat, with no shadow.
                    cardElevation = 0f

                    //内层
                    verticalLayout {
                        padding = dip(12)

                        val subject = message?.subject
                        textView {
                            textColor = Color.BLACK
                            textSizeDimen = R.dimen.font_title
                            text = subject
                        }

                        val body = message?.body
                        textView {
                            textColor = Color.BLACK
                            textSizeDimen = R.dimen.font_normal
                            text = body
                        }.lparams { topMargin = dip(8) }
                    }


                }.lparams(matchParent, wrapContent) { horizontalMargin = dip(12);topMargin = dip(12) }
            }
        }.view
    }

    companion object {

        fun newInstance(message: MessageResponse.MessageBean?): MessageDetailFragment {
            val fragment = MessageDetailFragment()
            val bundle = Bundle()
            // A null message is stored as null, so onCreate then leaves the field null.
            bundle.putSerializable("BUNDLE_MESSAGE", message)
            fragment.arguments = bundle
            return fragment
        }
    }
}
