/*
 * Validates the company form step by step and, if every check passes, builds a User with the
 * stored mobile and hands it to the fragment's submit dialog. Each failing check shows a centered
 * toast, sometimes refocuses the field with the soft keyboard, and returns before submitting. In
 * search mode the address is the picked company's originalAddress; otherwise it is the typed
 * prefix joined to the suffix.
 */
package com.calrerio.app.ui.fragment.auth

import android.view.View
import com.calrerio.app.application.util.centerToast
import com.calrerio.app.service.bean.User
import com.calrerio.app.service.manager.UserInfoManager
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

internal suspend fun CoroutineScope.submitCompany(
    layout: ApproveSecondFragmentInflater,
    ctx: AnkoContext<*>,
    view: View?
) {
  val userName = layout.fragment.userNameEt?.text?.toString()?.trim()
  if (userName.isNullOrEmpty()) {
    ctx.centerToast("请填写姓名！")
    layout.fragment.showSoftInput(layout.fragment.userNameEt?.editText)
    return
  }
  val company = layout.fragment.companyNameEt?.text.toString().trim()
  if (company.isEmpty()) {
    ctx.centerToast("请填写公司名称！")
    layout.fragment.showSoftInput(layout.fragment.companyNameEt)
    return
  }
  val address = if (layout.fragment.isSearch) {
    val originalAddress = layout.fragment.originalAddress ?: ""
    if (originalAddress.isEmpty()) {
      ctx.centerToast("公司地址不合法")
      return
    }
    originalAddress
  } else {
    val prefix = layout.fragment.companyAddressEt?.text?.toString()?.trim()
    if (prefix.isNullOrEmpty()) {
      ctx.centerToast("请选择省市区！")
      return
    }
    val suffix = layout.fragment.suffixAddressEt?.text?.toString()?.trim()
    if (suffix.isNullOrEmpty()) {
      ctx.centerToast("请填写详细地址！")
      layout.fragment.showSoftInput(layout.fragment.suffixAddressEt?.editText)
      return
    }
    "$prefix$suffix".apply {
      // The combined address is capped at 50 characters: a 12-character prefix plus a 39-character
      // suffix (51) is rejected, and the caret moves to the end of the suffix.
      if (length > 50) {
        ctx.centerToast("您输入的地址长度太长！")
        layout.fragment.showSoftInput(layout.fragment.suffixAddressEt?.editText)
        layout.fragment.suffixAddressEt?.editText?.setSelection(suffix?.length ?: 0)
        return
      }
    }
  }
  layout.fragment.hideSoftInput()
  val mobile = UserInfoManager.INSTANCE.mobile
  val user = User(userName!!, mobile, company, address)
  layout.fragment.submitDialog(user)
}
