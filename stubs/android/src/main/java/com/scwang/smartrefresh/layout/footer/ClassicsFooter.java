/*
 * Stand-in for SmartRefreshLayout 1.0.5's footer.ClassicsFooter (com.scwang.smartrefresh), which
 * no registry serves here: a footer of one line, a progress image beside a title telling the state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * onStartAnimator shows the loading title and starts any animatable image; onFinish stops it,
 * shows the outcome and asks for 500 ms. Unlike the library's footer, there is no arrow, no
 * default progress image and no return to the pull-up title.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ImageView mProgressView;
    private final TextView mTitleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgressView = new ImageView(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleText = new TextView(context);
        mTitleText.setText("上拉加载更多");
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The image shown while loading; null shows none. */
    public ClassicsFooter setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        mTitleText.setText("正在加载...");
        Drawable progress = mProgressView.getDrawable();
        if (progress != null) {
            mProgressView.setVisibility(VISIBLE);
            if (progress instanceof Animatable) {
                ((Animatable) progress).start();
            }
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        Drawable progress = mProgressView.getDrawable();
        if (progress instanceof Animatable) {
            ((Animatable) progress).stop();
        }
        mProgressView.setVisibility(GONE);
        mTitleText.setText(success ? "加载完成" : "加载失败");
        return 500;
    }
}
