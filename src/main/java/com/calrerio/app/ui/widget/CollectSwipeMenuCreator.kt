/*
 * Builds one right-side delete item for each row of a swipe-menu list. The item is 80dp wide and
 * as tall as the row, and no left menu is ever filled.
 */
package com.calrerio.app.ui.widget

import android.view.ViewGroup
import com.calrerio.app.R
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import org.jetbrains.anko.dip

/**
 * One right-hand "删除" item per row; the click listeners delete on direction -1 (the right menu).
 */
class CollectSwipeMenuCreator : SwipeMenuCreator {
    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, viewType: Int) {
        rightMenu ?: return
        // The width goes through dip, so 80dp becomes 160px at density 2.
        rightMenu.addMenuItem(SwipeMenuItem(rightMenu.context)
                .setBackgroundColorResource(R.color.colorPrimary)
                .setText("删除")
                .setTextColor(android.graphics.Color.WHITE)
                .setWidth(rightMenu.context.dip(80))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
