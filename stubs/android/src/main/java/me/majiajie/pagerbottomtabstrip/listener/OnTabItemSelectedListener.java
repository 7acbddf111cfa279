// Stand-in for OnTabItemSelectedListener of PagerBottomTabStrip 2.2.5
// (me.majiajie.pagerbottomtabstrip.listener): told when a tab becomes selected, or is selected again.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {

    void onSelected(int index, int old);

    void onRepeat(int index);
}
