// Stand-in for AVLoadingIndicatorView of AVLoadingIndicatorView 2.1.3 (com.wang.avi): a plain
// indeterminate progress spinner.
package com.wang.avi;

import android.content.Context;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
