// Stand-in for Y_DividerItemDecoration of Y_DividerItemDecoration 2.0
// (com.yanyusong.y_divideritemdecoration): a RecyclerView decoration that asks the subclass for
// each item's Y_Divider, makes room for its side lines around the item and draws them there.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition());
        outRect.set(width(divider.leftSideLine), width(divider.topSideLine),
                width(divider.rightSideLine), width(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Y_Divider divider = getDivider(lp.getViewLayoutPosition());
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            Y_SideLine line = divider.leftSideLine;
            if (width(line) > 0) {
                drawLine(c, line, left - width(line), top + px(line.startPaddingDp), left, bottom - px(line.endPaddingDp));
            }
            line = divider.topSideLine;
            if (width(line) > 0) {
                drawLine(c, line, left + px(line.startPaddingDp), top - width(line), right - px(line.endPaddingDp), top);
            }
            line = divider.rightSideLine;
            if (width(line) > 0) {
                drawLine(c, line, right, top + px(line.startPaddingDp), right + width(line), bottom - px(line.endPaddingDp));
            }
            line = divider.bottomSideLine;
            if (width(line) > 0) {
                drawLine(c, line, left + px(line.startPaddingDp), bottom, right - px(line.endPaddingDp), bottom + width(line));
            }
        }
    }

    private void drawLine(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        paint.setColor(line.color);
        c.drawRect(left, top, right, bottom, paint);
    }

    private int width(Y_SideLine line) {
        return line == null || !line.isHave ? 0 : px(line.widthDp);
    }

    private int px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
