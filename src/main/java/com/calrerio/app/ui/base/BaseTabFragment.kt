/*
 * Back on a tab fragment needs two presses within 2000 ms to exit. The first press stores the time
 * and shows a toast; the second finishes the activity and kills the process.
 */
package com.calrerio.app.ui.base

import android.os.Process
import android.widget.Toast

abstract class BaseTabFragment : BaseFragment() {
    private var touchTime: Long = 0;
    private val waitTime: Long = 2000;
    override fun onBackPressedSupport(): Boolean {
        if (System.currentTimeMillis() - touchTime < waitTime) {
            _mActivity.finish()
            Process.killProcess(Process.myPid())
            System.exit(0)
        } else {
            touchTime = System.currentTimeMillis();
            Toast.makeText(activity, "再按一次退出享什么", Toast.LENGTH_SHORT).show()
        }
        return true;
    }
}
