// Stand-in for OnOptionsSelectListener of Android-PickerView 4.1.6 (com.bigkoo.pickerview.listener):
// told the chosen index in each of the three columns when the options picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
