/*
 * Lets the user post a review for one order, building its layout in code with Anko and sending the
 * result through InsertCommentPresenter, which is given this fragment as its view. The order id
 * arrives in the fragment arguments and is read in onCreate, and inflateView stores the image,
 * rating group, text box and counter in fields. setup then needs those views: it preselects the
 * first rating, asks the presenter for the order details and switches the activity window to
 * resize for the keyboard. The view callbacks show the product image, pop the screen with
 * RESULT_OK after a posted comment, or toast on failure, and onDestroyView puts the window back
 * into pan mode.
 */
package com.calrerio.app.ui.fragment.comment

import android.app.Activity.RESULT_OK
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.calrerio.app.R
import com.calrerio.app.getActionBarSize
import com.calrerio.app.toolbarWithColorStatusBar
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.bean.CommentRequest
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.presenter.InsertCommentPresenter
import com.calrerio.app.service.presenter.InsertCommentViewIF
import com.calrerio.app.ui.base.BaseFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedEditText
import org.jetbrains.anko.themedRadioButton
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import retrofit2.HttpException as ApiException

/**
 * Implements InsertCommentViewIF so the presenter built in onCreate can report query and insert
 * results back into this screen.
 */
class InsertCommentFragment : BaseFragment(), InsertCommentViewIF {

    /**
     * Created in onCreate, so it is null only before that point; every use goes through a safe
     * call.
     */
    private var mInsertCommentPresenter : InsertCommentPresenter? = null

    /**
     * Assigned while inflateView builds the layout; queryOrderDetailsSuccess loads the product
     * picture into it.
     */
    private var mGoodImageView: ImageView? = null

    /**
     * These three fields are assigned inside inflateView and stay null until it has run, which the
     * text watcher and submit handler rely on through safe calls.
     */
    private var mInsertCommentEditText: EditText? = null
    private var mInsertCommentCountTextView: TextView? = null
    private var mInsertCommentRadioGroup: RadioGroup? = null

    /**
     * Holds the label text of the checked radio button, which is sent as the rating; it is written
     * by setup and by the group's change listener, and the submit handler falls back to the first
     * label when it is null.
     */
    private var mLevel: String? = null
    /**
     * Read from the arguments in onCreate; it may stay null, and each use replaces null with an
     * empty string.
     */
    private var mOrderId: String? = null

    companion object {

        /**
         * Stores the id under "BUNDLE_ORDER_ID", the same key onCreate reads, so the two strings
         * must stay in step; a null id is stored and read back as null.
         */
        fun newInstance(orderId: String?): InsertCommentFragment {
            val fragment = InsertCommentFragment()
            val bundle = Bundle()
            bundle.putString("BUNDLE_ORDER_ID", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before inflateView and setup run, since both the submit handler and setup call
        // into it.
        mInsertCommentPresenter = InsertCommentPresenter(this)
        // With no arguments bundle the block is skipped and mOrderId stays null.
        arguments?.run {
            mOrderId = this.getString("BUNDLE_ORDER_ID")
        }

    }

    override fun inflateView(): View {
        return UI {
            verticalLayout {
                // The toolbar height is set to the theme's action bar size rather than a fixed dip
                // value.
                toolbarWithColorStatusBar(_mActivity, "发表评论").lparams(matchParent, context.getActionBarSize())
                nestedScrollView {
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        mGoodImageView = imageView {
                        }.lparams(dip(220), dip(220)) {
                            topMargin = dip(25)
                        }

                        // A card of fixed 220dp height whose children are all placed by
                        // constraints against this root id or against each other's ids.
                        constraintLayout {
                            id = R.id.insert_comment_root

                            backgroundResource = R.drawable.shape_view_comment

                            textView("评价：") {
                                id = R.id.insert_comment_tips
                                textColorResource = R.color.colorPrimary
                                textSizeDimen = R.dimen.font_normal
                            }.lparams {
                                leftMargin = dip(15)
                                topMargin = dip(15)
                                startToStart = R.id.insert_comment_root
                                topToTop = R.id.insert_comment_root
                            }

                            // Anchored to the right of the "评价：" label, vertically centred on it,
                            // and stretched to the card's end edge.
                            mInsertCommentRadioGroup = radioGroup {
                                id = R.id.insert_comment_radio_group
                                orientation = RadioGroup.HORIZONTAL

                                themedRadioButton(R.style.radio_button_juna_style) {
                                    id = R.id.insert_comment_like_better
                                    text = "超喜欢"
                                    textColorResource = R.color.colorPrimary
                                    textSizeDimen = R.dimen.font_normal
                                }.lparams(width = 0, height = wrapContent) {
                                    weight = 1f
                                }

                                themedRadioButton(R.style.radio_button_juna_style) {
                                    id = R.id.insert_comment_general
                                    text = "一般"
                                    textColorResource = R.color.colorPrimary
                                    textSizeDimen = R.dimen.font_normal
                                }.lparams(width = 0, height = wrapContent) {
                                    weight = 1f
                                }

                                themedRadioButton(R.style.radio_button_juna_style) {
                                    id = R.id.insert_comment_dislike
                                    text = "不喜欢"
                                    textColorResource = R.color.colorPrimary
                                    textSizeDimen = R.dimen.font_normal
                                }.lparams(width = 0, height = wrapContent) {
                                    weight = 1f
                                }

                                // Maps the checked id to that button's own label text, so the
                                // rating sent is whatever text the button shows; any other id,
                                // such as -1 when the check is cleared, falls back to the first
                                // button's label.
                                setOnCheckedChangeListener { _, checkedId ->

                                    mLevel = when (checkedId) {
                                        R.id.insert_comment_dislike -> (findViewById<View>(R.id.insert_comment_dislike) as RadioButton).text.toString()
                                        R.id.insert_comment_general -> (findViewById<View>(R.id.insert_comment_general) as RadioButton).text.toString()
                                        R.id.insert_comment_like_better -> (findViewById<View>(R.id.insert_comment_like_better) as RadioButton).text.toString()
                                        else -> (findViewById<View>(R.id.insert_comment_like_better) as RadioButton).text.toString()
                                    }

                                }
                            }.lparams(matchConstraint, wrapContent) {
                                topToTop = R.id.insert_comment_tips
                                bottomToBottom = R.id.insert_comment_tips
                                startToEnd = R.id.insert_comment_tips
                                endToEnd = R.id.insert_comment_root
                            }

                            // A tinted rectangle that runs from 15dp below the label down to 30dp
                            // above the card's bottom; the text box and counter are both
                            // constrained to its edges.
                            view {
                                id = R.id.insert_comment_edit_text_bg
                                backgroundColor = Color.parseColor("#14E61E55")
                            }.lparams(matchConstraint, matchConstraint) {
                                horizontalMargin = dip(15)
                                topMargin = dip(15)
                                bottomMargin = dip(30)
                                topToBottom = R.id.insert_comment_tips
                                startToStart = R.id.insert_comment_root
                                endToEnd = R.id.insert_comment_root
                                bottomToBottom = R.id.insert_comment_root
                            }

                            // Fills the tinted rectangle except for a 20dp strip at its bottom,
                            // which leaves room for the counter.
                            mInsertCommentEditText = themedEditText(R.style.edit_text_juna_red) {
                                id = R.id.insert_comment_edit_text
                                hint = "您的建议是我们前进的动力，请留下您宝贵的评价"
                                gravity = Gravity.LEFT
                                // Colour 0 is fully transparent, so the tinted rectangle behind
                                // shows through instead of the edit text's own background.
                                backgroundColor = 0
                                horizontalPadding = dip(5)
                                verticalPadding = dip(5)
                                textColorResource = R.color.color_666
                                textSizeDimen = R.dimen.font_small

                                // Only afterTextChanged does any work; the other two callbacks are
                                // required by TextWatcher and left empty.
                                addTextChangedListener(object : TextWatcher {

                                    override fun afterTextChanged(s: Editable?) {
                                        // Shows the current length out of 200. For example, typing
                                        // "abc" changes "0/200" to "3/200".
                                        mInsertCommentCountTextView?.text = ("" + (s?.length ?: 0) + "/200")
                                    }

                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                                })
                            }.lparams(matchConstraint, matchConstraint) {
                                bottomMargin = dip(20)
                                topToTop = R.id.insert_comment_edit_text_bg
                                startToStart = R.id.insert_comment_edit_text_bg
                                endToEnd = R.id.insert_comment_edit_text_bg
                                bottomToBottom = R.id.insert_comment_edit_text_bg
                            }

                            // The initial "0/200" text is updated with the current count on each
                            // edit.
                            mInsertCommentCountTextView = textView("0/200") {
                                id = R.id.insert_comment_count
                                textColorResource = R.color.color_666
                                textSizeDimen = R.dimen.font_small
                            }.lparams {
                                rightMargin = dip(5)
                                bottomMargin = dip(5)
                                // Pinned to the bottom-right of the tinted rectangle, inside the
                                // strip left below the text box.
                                bottomToBottom = R.id.insert_comment_edit_text_bg
                                endToEnd = R.id.insert_comment_edit_text_bg
                                topToBottom = R.id.insert_comment_edit_text
                            }

                            // A label with a question icon on its left, placed at the card's
                            // bottom-right under the tinted rectangle.
                            textView("评论规则") {
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question, 0, 0, 0)
                                compoundDrawablePadding = dip(5)
                                textColorResource = R.color.colorPrimary
                            }.lparams {
                                margin = dip(10)
                                rightMargin = dip(16)
                                bottomToBottom = R.id.insert_comment_root
                                endToEnd = R.id.insert_comment_root
                                topToBottom = R.id.insert_comment_edit_text_bg
                            }

                        }.lparams(matchParent, dip(220)) {
                            horizontalMargin = dip(15)
                            topMargin = dip(25)
                        }

                        button("提交") {
                            backgroundResource = R.drawable.sel_btn_login
                            textColor = Color.WHITE
                            textSizeDimen = R.dimen.font_large

                            onClick {
                                // Leading and trailing whitespace is removed, so "  nice  " is
                                // sent as "nice".
                                val comment = mInsertCommentEditText?.text.toString().trim()
                                // A missing order id becomes an empty string, and a missing rating
                                // defaults to the first button's label.
                                val request = CommentRequest(mOrderId ?: "", comment, mLevel ?: "超喜欢")
                                // Sending is left entirely to the presenter; the button stays
                                // enabled and the screen stays open until a callback acts.
                                mInsertCommentPresenter?.insertComment(request)
                            }
                        }.lparams(matchParent, wrapContent) {
                            horizontalMargin = dip(55)
                            topMargin = dip(15)
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
            }
        }.view
    }

    /**
     * Runs once the view exists, because it checks a radio button and reads a view by id.
     */
    override fun setup() {
        // Checking the first button fires the group's change listener, which already sets mLevel
        // to that button's label.
        mInsertCommentRadioGroup?.check(R.id.insert_comment_like_better)
        // Asks for the order details so the product image can be shown; a null id is sent as an
        // empty string.
        mInsertCommentPresenter?.queryOrderDetails(mOrderId ?: "")

        // 软键盘默认隐藏，弹出时调整布局大小
        _mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Sets the default rating directly from the first button's label; the cast needs the
        // fragment's view to contain that button, so setup must run after inflateView.
        mLevel = (view?.findViewById<View>(R.id.insert_comment_like_better) as RadioButton).text.toString()


    }

    /**
     * A null bean or a null url both pass an empty string to the image loader.
     */
    override fun queryOrderDetailsSuccess(orderDetail: OrderInfoBean?) {
        // 加载图片
        ImageLoader.INSTANCE.displayNormalImage(orderDetail?.url ?: "", mGoodImageView)
    }

    /**
     * A failed lookup is ignored, so the image view simply stays empty.
     */
    override fun queryOrderDetailsFailed(message: String) {
    }

    override fun insertCommentSuccess() {
        // Hands RESULT_OK with no data back to the screen that opened this one, then closes this
        // fragment.
        this.setFragmentResult(RESULT_OK, null)
        pop()
    }

    /**
     * Only a toast is shown, and the screen stays open with the typed text so the user can submit
     * again.
     */
    override fun insertCommentFailed(e: ApiException) {
        centerToast("评论失败")
    }

    /**
     * The soft-input mode belongs to the whole activity window, so without this reset every later
     * screen would keep the resize mode that setup turned on.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // 恢复为平移模式
        _mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

}
