/*
 * Wraps a fixed title as a tab entry for the tab layout library.
 */
package com.calrerio.app.service.bean

import com.flyco.tablayout.listener.CustomTabEntity
import com.calrerio.app.R

class CommentTabEntity(private val tabTitle: String) :
  CustomTabEntity {
  override fun getTabTitle(): String {
    return tabTitle
  }
  
  /**
   * Returns the same icon as the unselected state, so selecting a tab leaves its icon unchanged.
   */
  override fun getTabSelectedIcon(): Int {
    return R.drawable.ic_message
  }
  
  override fun getTabUnselectedIcon(): Int {
    return R.drawable.ic_message
  }
}
