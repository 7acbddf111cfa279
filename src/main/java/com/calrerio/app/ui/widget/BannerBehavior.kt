/*
 * A CoordinatorLayout behavior that keeps a Banner moving vertically with the view whose id is
 * tabLayout. It copies that view's translationY each time the coordinator reports a change. The
 * field ty holds the banner height minus the action bar height and is computed once, when the
 * behavior is created.
 */
package com.calrerio.app.ui.widget

import android.annotation.SuppressLint
import android.support.design.widget.CoordinatorLayout
import android.view.View
import com.orhanobut.logger.Logger
import com.calrerio.app.R
import com.calrerio.app.getSize
import com.youth.banner.Banner

/**
 * Describe：Banner's behavior binding to TabLayout
 */
class BannerBehavior : CoordinatorLayout.Behavior<Banner>() {

    @SuppressLint("PrivateResource")
    private val ty = getSize(R.dimen.bannerSize) - getSize(R.dimen.actionBarSize)

    override fun onLayoutChild(parent: CoordinatorLayout?, child: Banner?, layoutDirection: Int): Boolean {

        //屏幕初始化offset
        child?.offsetTopAndBottom(0)
        // Lets the parent lay the banner out normally; returning true tells CoordinatorLayout that
        // the child has been laid out.
        parent?.onLayoutChild(child, layoutDirection)

        return true
    }

    override fun layoutDependsOn(parent: CoordinatorLayout?, child: Banner?, dependency: View?): Boolean {
        return dependency != null && dependency.id == R.id.tabLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout?, child: Banner?, dependency: View?): Boolean {

        Logger.d("tabLayout translationY ${dependency?.translationY}")
        // A null dependency resets the banner to no translation.
        child?.translationY = dependency?.translationY ?: 0f

        return true
    }
}
