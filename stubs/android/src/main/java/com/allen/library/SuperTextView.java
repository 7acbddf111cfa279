// Stand-in for SuperTextView of SuperTextView 2.1.8 (com.allen.library): a settings row with a
// text on the left and a text and an icon on the right. The left text comes from the layout's
// android:text.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {

    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightIconView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (15 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);

        leftTextView = new TextView(context);
        leftTextView.setTextColor(0xFF373737);
        leftTextView.setTextSize(14f);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftTextView.setText(a.getText(0));
        a.recycle();
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightTextView = new TextView(context);
        rightTextView.setTextColor(0xFF999999);
        rightTextView.setTextSize(14f);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIconView = new ImageView(context);
        addView(rightIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SuperTextView setRightString(CharSequence string) {
        rightTextView.setText(string);
        return this;
    }

    public SuperTextView setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
        return this;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
