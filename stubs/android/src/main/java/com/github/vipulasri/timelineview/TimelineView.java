// Stand-in for TimelineView of Timeline-View 1.0.6 (com.github.vipulasri.timelineview): one row's
// piece of a vertical timeline, a marker in the middle with a line up to the row above and a line
// down to the row below; the first row has no line up, the last none down.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private static final int NORMAL = 0;
    private static final int BEGIN = 1;
    private static final int END = 2;
    private static final int ONLYONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int markerSize;
    private boolean startLine = true;
    private boolean endLine = true;

    /**
     * This stub reads nothing from attrs, unlike the library, which takes the marker, marker size,
     * line colour and line width from them.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerSize = (int) (20 * density + 0.5f);
        linePaint.setColor(0xFFD9D9D9);
        linePaint.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        } else {
            return NORMAL;
        }
    }

    public void initLine(int viewType) {
        startLine = viewType != BEGIN && viewType != ONLYONE;
        endLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(markerSize, Math.min(width, height));
        float centerX = getPaddingLeft() + width / 2f;
        int markerTop = getPaddingTop() + (height - size) / 2;
        int markerLeft = (int) (centerX - size / 2f);
        if (startLine) {
            canvas.drawLine(centerX, 0, centerX, markerTop, linePaint);
        }
        if (endLine) {
            canvas.drawLine(centerX, markerTop + size, centerX, getHeight(), linePaint);
        }
        // With no marker set, this stub draws only the lines, unlike the library, which falls back
        // to its own default marker.
        if (marker != null) {
            marker.setBounds(markerLeft, markerTop, markerLeft + size, markerTop + size);
            marker.draw(canvas);
        }
    }
}
