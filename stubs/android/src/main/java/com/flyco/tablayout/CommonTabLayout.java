// Stand-in for CommonTabLayout of FlycoTabLayout 2.1.2 (com.flyco.tablayout): a row of equal tabs,
// each an icon over a title with a message badge at its top right; the selected tab shows its
// selected icon, a dark title and an underline.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    private static final int TEXT_SELECT_COLOR = 0xFF333333;
    private static final int TEXT_UNSELECT_COLOR = 0xFF999999;
    private static final int MSG_COLOR = 0xFFF95B5B;

    private final List<CustomTabEntity> tabEntitys = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<TextView> msgViews = new ArrayList<>();
    private final List<View> indicatorViews = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the tl_ attributes from attrs, unlike the library, so colours, text
     * size and indicator stay at the fixed values above.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list gives an empty row in this stub, unlike the library, which throws
     * IllegalStateException on a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        this.tabEntitys.clear();
        this.tabEntitys.addAll(tabEntitys);
        removeAllViews();
        titleViews.clear();
        msgViews.clear();
        indicatorViews.clear();
        for (int i = 0; i < tabEntitys.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * This stub always shows num as text, unlike the library, which shows a plain dot when num is
     * zero or less and 99+ above 99.
     */
    public void showMsg(int position, int num) {
        TextView msgView = msgViews.get(position);
        msgView.setText(String.valueOf(num));
        msgView.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        msgViews.get(position).setVisibility(GONE);
    }

    private View createTab(final int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        FrameLayout content = new FrameLayout(context);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(14f);
        title.setPadding(dp(12), dp(6), dp(12), dp(6));
        title.setText(tabEntitys.get(position).getTabTitle());
        content.addView(title);
        titleViews.add(title);

        TextView msg = new TextView(context);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(10f);
        msg.setMinWidth(dp(16));
        msg.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable msgBackground = new GradientDrawable();
        msgBackground.setColor(MSG_COLOR);
        msgBackground.setCornerRadius(dp(8));
        msg.setBackground(msgBackground);
        msg.setVisibility(GONE);
        content.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));
        msgViews.add(msg);

        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        View indicator = new View(context);
        indicator.setBackgroundColor(TEXT_SELECT_COLOR);
        tab.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        indicatorViews.add(indicator);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection() {
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntitys.get(i);
            TextView title = titleViews.get(i);
            title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            title.setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
            indicatorViews.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
