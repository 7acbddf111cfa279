// Stand-in for BaselineLayout of PagerBottomTabStrip 2.2.5 (me.majiajie.pagerbottomtabstrip.internal):
// a layout that lines its children up on their text baseline; it hands on to the design
// library's own BaselineLayout.
package me.majiajie.pagerbottomtabstrip.internal;

import android.content.Context;

public class BaselineLayout extends android.support.design.internal.BaselineLayout {

    public BaselineLayout(Context context) {
        super(context);
    }
}
