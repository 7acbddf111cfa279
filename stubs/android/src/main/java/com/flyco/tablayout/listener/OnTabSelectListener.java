// Stand-in for OnTabSelectListener of FlycoTabLayout 2.1.2 (com.flyco.tablayout.listener): told
// when a tap selects a tab, or taps the tab already selected.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
