/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's animation.BaseAnimation
 * (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no registry serves here: the
 * animators an item view plays when it appears.
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
