// Stand-in for Y_Divider of Y_DividerItemDecoration 2.0 (com.yanyusong.y_divideritemdecoration):
// the four side lines of one item, made by Y_DividerBuilder; a missing side is null.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    final Y_SideLine leftSideLine;
    final Y_SideLine topSideLine;
    final Y_SideLine rightSideLine;
    final Y_SideLine bottomSideLine;

    Y_Divider(Y_SideLine leftSideLine, Y_SideLine topSideLine, Y_SideLine rightSideLine, Y_SideLine bottomSideLine) {
        this.leftSideLine = leftSideLine;
        this.topSideLine = topSideLine;
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }
}
