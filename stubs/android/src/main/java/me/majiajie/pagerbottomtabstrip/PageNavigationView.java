// Stand-in for PageNavigationView of PagerBottomTabStrip 2.2.5 (me.majiajie.pagerbottomtabstrip):
// the bottom bar. custom().addItem(..).build() lays the items out in one row of equal widths and
// returns the NavigationController that selects them; building again replaces the previous row.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Only the custom builder is offered here. The library's PageNavigationView also has material(),
 * which builds Material-style items from icons and titles.
 */
public class PageNavigationView extends FrameLayout {

    private NavigationController controller;

    public PageNavigationView(Context context) {
        super(context);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {

        private final List<BaseTabItem> items = new ArrayList<>();

        CustomBuilder() {
        }

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public NavigationController build() {
            if (controller != null) {
                controller.release();
            }
            removeAllViews();
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (BaseTabItem item : items) {
                row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller = new NavigationController(items);
            return controller;
        }
    }
}
