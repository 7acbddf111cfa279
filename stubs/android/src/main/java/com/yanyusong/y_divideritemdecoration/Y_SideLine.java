// Stand-in for Y_SideLine of Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration):
// one side's line of a Y_Divider.
package com.yanyusong.y_divideritemdecoration;

public class Y_SideLine {

    final boolean isHave;
    final int color;
    final float widthDp;
    final float startPaddingDp;
    final float endPaddingDp;

    Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
