/*
 * Stand-in for SmartRefreshLayout 1.0.5's SmartRefreshLayout (com.scwang.smartrefresh), which no
 * registry serves here: a layout around one content view that the user pulls down, past the
 * header made by the default header creator, to refresh. While refreshing the header stays shown
 * until finishRefresh(). With load-more on, the default footer creator's footer sits below the
 * content; pulling up shows it and lets go again (the app asks this layout for no load-more
 * callbacks). Over-scroll drag and pure scroll mode let the content be pulled and spring back.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * One spinner offset carries both pulls and refreshes, and it is applied to every child as its Y
 * translation. A drag past the touch slop moves it, and release either starts refreshing at the
 * header's height or animates back. finishRefresh waits the header's onFinish delay, then slides
 * the offset to zero. Unlike the library, the header hears only onStartAnimator and onFinish,
 * never pull progress or state changes. The footer hears neither, so its text and image never
 * change here.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** How far the content moves for each pixel the finger moves. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableOverScrollDrag;
    private boolean mEnablePureScrollMode;
    private boolean mDisableContentWhenRefresh;

    private boolean mRefreshing;
    private float mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private boolean mDragging;
    private boolean mDraggingDown;
    private float mDownY;
    private float mLastY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- settings

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** Allows refreshing alone: load-more goes off (refreshing itself is left as it is). */
    public SmartRefreshLayout setOnlyEnableRefresh(boolean onlyRefresh) {
        if (onlyRefresh) {
            mEnableLoadMore = false;
        }
        return this;
    }

    /** Whether reaching the end of the list loads more by itself; there are no load-more callbacks here. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Whether a fling that hits the end of the list bounces; kept, not played here. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    /** Whether the content can be pulled past its ends even where that refreshes nothing. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    /** Pulling only moves the content, and it springs back: nothing refreshes. */
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        return this;
    }

    /** Whether the content ignores touches while refreshing. */
    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    // ---- refreshing

    /** Starts refreshing as if the user had pulled; false when refreshing is off or already on. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mEnablePureScrollMode || mRefreshing) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        int height = headerHeight();
        animateSpinner(height, null);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, height, height);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** Ends refreshing: the header says so for as long as it asks, then slides away. */
    public SmartRefreshLayout finishRefresh() {
        if (!mRefreshing) {
            return this;
        }
        int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRefreshing = false;
                    }
                });
            }
        }, delay);
        return this;
    }

    private int headerHeight() {
        if (mRefreshHeader != null && mRefreshHeader.getView().getMeasuredHeight() > 0) {
            return mRefreshHeader.getView().getMeasuredHeight();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animateSpinner(float target, AnimatorListenerAdapter endListener) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }

    // ---- children

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unlike the library, which also has setRefreshHeader and setRefreshFooter, the header and
        // footer come only from the static creators, once, at attach. A footer is made only if
        // load-more was already on by then.
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addEdgeView(mRefreshHeader.getView());
            if (mPrimaryColors != null) {
                mRefreshHeader.setPrimaryColors(mPrimaryColors);
            }
        }
        if (mRefreshFooter == null && mEnableLoadMore && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addEdgeView(mRefreshFooter.getView());
            if (mPrimaryColors != null) {
                mRefreshFooter.setPrimaryColors(mPrimaryColors);
            }
        }
    }

    private void addEdgeView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
    }

    private boolean isEdgeView(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    /** The first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!isEdgeView(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (!isEdgeView(child)) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(left, top - height, left + width, top);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(left, bottom, left + width, bottom + height);
            } else {
                int x = left + lp.leftMargin;
                int y = top + lp.topMargin;
                child.layout(x, y, x + width, y + height);
            }
        }
    }

    // ---- touches

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRefreshing && mDisableContentWhenRefresh) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullDown() {
        View content = content();
        return (content == null || !content.canScrollVertically(-1))
                && (mEnablePureScrollMode || mEnableOverScrollDrag || (mEnableRefresh && !mRefreshing));
    }

    private boolean canPullUp() {
        View content = content();
        return (content == null || !content.canScrollVertically(1))
                && (mEnablePureScrollMode || mEnableOverScrollDrag || mEnableLoadMore) && !mRefreshing;
    }

    /** Starts a drag once the finger has moved past the touch slop towards an end that can be pulled. */
    private boolean startDrag(float y) {
        float dy = y - mDownY;
        if (Math.abs(dy) > mTouchSlop && (dy > 0 ? canPullDown() : canPullUp())) {
            mDragging = true;
            mDraggingDown = dy > 0;
            mLastY = y;
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging || startDrag(ev.getY());
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev.getY())) {
                    // The content follows the finger linearly with no upper limit, whereas the
                    // library damps a long pull so that it slows down and stops at a maximum.
                    float spinner = mSpinner + (ev.getY() - mLastY) * DRAG_RATE;
                    // A drag stays on the side of the end it started from.
                    moveSpinner(mDraggingDown ? Math.max(spinner, 0) : Math.min(spinner, 0));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSpinner >= headerHeight() && mEnableRefresh && !mEnablePureScrollMode && !mRefreshing) {
                        startRefresh();
                    } else {
                        animateSpinner(mRefreshing ? headerHeight() : 0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
