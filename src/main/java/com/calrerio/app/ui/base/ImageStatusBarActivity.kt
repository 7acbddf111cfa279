package com.calrerio.app.ui.base

import android.view.View
import com.jaeger.library.StatusBarUtil
import com.calrerio.app.R
import org.jetbrains.anko.UI
import org.jetbrains.anko.frameLayout

/**
 * Activity whose content is a bare frame container
 */
abstract class ImageStatusBarActivity : BaseActivity() {

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // This runs after super.setContentView, so the view is already set when StatusBarUtil.setTranslucentForImageViewInFragment receives
        // this activity.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 90, null)
    }

    override fun getContentView(): View {
        return UI {
            frameLayout {
                id = R.id.fl_base_container
            }
        }.view
    }

}
