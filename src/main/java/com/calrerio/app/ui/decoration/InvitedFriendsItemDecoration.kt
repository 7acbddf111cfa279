package com.calrerio.app.ui.decoration

import android.content.Context
import android.graphics.Color
import com.e.a.d_2
import com.e.a.e_2
import com.e.a.f_2

/**
 * InvitedFriendsItemDecoration
 *
 */
class InvitedFriendsItemDecoration(context: Context) : f_2(context) {
    override fun getDivider(itemPosition: Int): d_2 {
        // Every position, including 0, gets the same white 0.5f d call.
        return e_2().d(true, Color.WHITE, 0.5f, 0f, 0f).a()
    }
}
