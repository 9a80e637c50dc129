// Stand-in for the Android support library's ViewPager: a FrameLayout showing one page at a time;
// each page is made once, when first shown, and kept.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class ViewPager extends FrameLayout {

    private final Map<Integer, View> pages = new HashMap<>();
    private PagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        current = item;
        if (!pages.containsKey(item)) {
            int count = getChildCount();
            // Only the requested page is built; the support library's ViewPager also builds its
            // neighbours, one on each side by default.
            adapter.instantiateItem(this, item);
            pages.put(item, getChildCount() > count ? getChildAt(count) : null);
        }
        for (Map.Entry<Integer, View> page : pages.entrySet()) {
            if (page.getValue() != null) {
                page.getValue().setVisibility(page.getKey() == item ? VISIBLE : GONE);
            }
        }
    }

    public int getCurrentItem() {
        return current;
    }
}
