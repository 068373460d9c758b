package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager: a frame that shows one page at a time, the
 * current one, as its adapter puts it in. Pages change by {@link #setCurrentItem} (the tab strip
 * calls it), not by swiping.
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    Object currentObject;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // The page is made anew even for the same item, unlike the support ViewPager.
        currentObject = adapter.instantiateItem(this, item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Only one page shows at a time, so there is no gap between pages to keep. */
    public void setPageMargin(int marginPixels) {
    }
}
