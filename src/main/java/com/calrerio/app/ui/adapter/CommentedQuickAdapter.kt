/*
 * Binds each Comment into a commented row showing UserInfoManager's userName, a formatted date,
 * the item image, the node title, and a review status, text and time. The review fields come from
 * the nested order_comment when it is present. Otherwise they are parsed from the plain comment
 * string. Timestamps are treated as epoch seconds and multiplied by 1000 before DateFormat formats
 * them as yyyy-MM-dd.
 */
package com.calrerio.app.ui.adapter

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calrerio.app.R
import com.calrerio.app.application.util.ImageLoader
import com.calrerio.app.getStr
import com.calrerio.app.service.bean.Comment
import com.calrerio.app.service.manager.UserInfoManager

class CommentedQuickAdapter(data: MutableList<Comment>) :
    BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.layout_commented_item, data) {
    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        helper?.setText(R.id.tv_user_name, UserInfoManager.INSTANCE.userName)
        helper?.setText(R.id.tv_all_user_name, UserInfoManager.INSTANCE.userName)

        // A null created falls back to the current time in seconds, so only an empty string hides
        // the time prefix. For example, "1700000000" becomes 1700000000000 ms before formatting.
        val ts = (item?.created ?: (System.currentTimeMillis() / 1000).toString())
        if (ts.isEmpty()) {
            helper?.setVisible(R.id.tv_order_create_time_prefix, false)
            helper?.setText(R.id.tv_comment_time, "")
        } else {
            helper?.setVisible(R.id.tv_order_create_time_prefix, true)
            helper?.setText(R.id.tv_comment_time, DateFormat.format("yyyy-MM-dd", ts.toLong() * 1000))
        }

        ImageLoader.INSTANCE.displayNormalImage(item?.img, helper?.getView<ImageView>(R.id.iv_good_image))
        helper?.setText(R.id.tv_brand_name, if (item?.node == null) "" else item.node?.title)

        // With no order_comment, status and text are parsed from comment, and the review time
        // reuses the same ts as the comment time.
        if (item?.order_comment == null) {
            // Comment text is "status-content"
            if (item?.comment != null && item.comment!!.contains("-")) {
                // Splits at the first "-": "passed-nice-work" shows status "passed" and content
                // "nice-work".
                val list = item.comment!!.split("-", limit = 2)
                if (list.size >= 2) {
                    helper?.setText(R.id.tv_review_status, list[0])
                    helper?.setText(R.id.tv_comment_content, list[1])
                } else if (list.size == 1) {
                    helper?.setText(R.id.tv_review_status, list[0])
                    helper?.setText(R.id.tv_comment_content, getStr(R.string.str_comment_empty))
                } else {
                    helper?.setText(R.id.tv_review_status, "")
                    helper?.setText(R.id.tv_comment_content, getStr(R.string.str_comment_empty))
                }
                // Both date fields share ts, so the review time here always equals the comment
                // time.
                helper?.setText(R.id.tv_review_time, DateFormat.format("yyyy-MM-dd", ts.toLong() * 1000))
                helper?.getView<View>(R.id.tv_review_time)?.visibility = View.VISIBLE
                helper?.getView<View>(R.id.tv_review_time_prefix)?.visibility = View.VISIBLE
            } else {
                // A comment without a hyphen is not shown at all: the status is blanked,
                // placeholder text is shown, and both review time views collapse with GONE.
                helper?.setText(R.id.tv_review_status, "")
                helper?.setText(R.id.tv_comment_content, getStr(R.string.str_comment_empty))
                helper?.getView<View>(R.id.tv_review_time)?.visibility = View.GONE
                helper?.getView<View>(R.id.tv_review_time_prefix)?.visibility = View.GONE
            }
        } else {
            // Visibility is reset here because recycled holders may still carry GONE from the
            // hyphen-less branch above.
            helper?.getView<View>(R.id.tv_review_time)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.tv_review_time_prefix)?.visibility = View.VISIBLE
            helper?.setText(R.id.tv_review_status, item.order_comment?.status)
            // Only a zero-length comment gets the placeholder; a null comment is passed to setText
            // unchanged.
            helper?.setText(R.id.tv_comment_content,
                    if(item.order_comment?.comment?.length==0) getStr(R.string.str_comment_empty) else item.order_comment?.comment)
            // order_comment.time is shown as given, with none of the seconds-to-date formatting
            // used for ts.
            helper?.setText(R.id.tv_review_time, item.order_comment?.time)
        }
    }
}
