/*
 * Runs on the UI thread to push user data into the mine tab. It reads the certification state from
 * UserInfoManager to set the name, avatar, status label and divider. It then uses the bean
 * captured by the outer callback to set the two order badges and the counts on the comment, coupon
 * and collect cells. Fragment and bean both come from the outer lambda; the owner argument is not
 * read. Each view is accessed null-safely, so a view that is not bound is skipped.
 */
package com.calrerio.app.ui.fragment.tab

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.calrerio.app.R
import com.calrerio.app.service.manager.UserInfoManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.find
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen

/**
 * Refreshes the mine tab views with the stored user info
 */
internal class QueryUserInfoSuccessInnerLambda(private val outer: QueryUserInfoSuccessLambda) : (TabMineFragment) -> Unit {

    override fun invoke(owner: TabMineFragment) {

        val userInfoBean = outer.bean
        val fragment = outer.fragment

        // Padding and text colour are reset before the branch, so all three certification states
        // start from the same label style.
        fragment.certStatusTv?.setPadding(0, 0, 0, 0)
        fragment.certStatusTv?.textColorResource = R.color.color_1E1E1E
        // 0: not certified, 1: certified, 2: certification pending
        when (UserInfoManager.INSTANCE.isCert()) {

            // Unlike state 1, this state clears the name and shows the default avatar.
            0 -> {
                fragment.userNameTv?.text = ""
                fragment.avatarIv?.setImageResource(R.drawable.ic_avatar_default)
                fragment.certStatusTv?.text = "未认证"
                fragment.certStatusTv?.backgroundColor = 0
                fragment.certStatusDivider?.visibility = View.VISIBLE
            }
            1 -> {
                // success
                fragment.avatarIv?.setImageResource(R.drawable.shape_avatar)
                fragment.certStatusDivider?.visibility = View.VISIBLE
                fragment.certStatusTv?.text = "已认证"
                fragment.certStatusTv?.backgroundColor = 0
                //姓名
                val userName = UserInfoManager.INSTANCE.userName

                // Names that pass isZh lose their first character, so a three-character name shows
                // its last two and a one-character name is shown unchanged. Other names are shown
                // in full at the font_15 size.
                if (RegexUtils.isZh(userName)) {

                    fragment.userNameTv?.run {

                        text = if (userName.isNotEmpty() && userName.length > 1) userName.substring(1) else userName
                    }
                } else {
                    fragment.userNameTv?.textSizeDimen = R.dimen.font_15
                    fragment.userNameTv?.text = userName
                }

            }
            // Same views as state 0; only the label text differs.
            2 -> {
                fragment.userNameTv?.text = ""
                fragment.certStatusTv?.text = "认证中"
                fragment.certStatusTv?.backgroundColor = 0
                fragment.avatarIv?.setImageResource(R.drawable.ic_avatar_default)
                fragment.certStatusDivider?.visibility = View.VISIBLE
            }
        }

        //待付款订单
        fragment.waitPayIv?.run {
            // A missing bean and a count of zero both hide the badge. Any other value, including a
            // negative one, is passed to showBadgeNumber.
            when (userInfoBean?.paymentSize ?: 0) {
                0 -> hideBadgeNumber()
                else -> showBadgeNumber(userInfoBean?.paymentSize ?: 0)
            }
        }

        //待发货订单
        fragment.waitShipIv?.run {
            when (userInfoBean?.shipSize ?: 0) {
                0 -> hideBadgeNumber()
                else -> showBadgeNumber(userInfoBean?.shipSize ?: 0)
            }
        }

        fragment.commentCellView?.run {
            val un_comment = userInfoBean?.unComment ?: 0
            // A missing bean or a count at or below zero clears the cell badge text; a positive
            // count is shown as a plain number, so 3 becomes "3".
            find<TextView>(R.id.cell_badge_size).text = when {
                un_comment <= 0 -> ""
                else -> "$un_comment"
            }

        }

        fragment.couponCellView?.run {
            val coupon = userInfoBean?.coupon_count ?: 0
            // Same rule as the comment cell: zero or less shows nothing.
            find<TextView>(R.id.cell_badge_size).text = when {
                coupon <= 0 -> ""
                else -> "$coupon"
            }

        }

        fragment.collectCellView?.run {
            val collect = userInfoBean?.collect_num ?: 0
            // Same rule again for the collect count.
            find<TextView>(R.id.cell_badge_size).text = when {
                collect <= 0 -> ""
                else -> "$collect"
            }
        }

    }
}
