package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter: gives a {@link ViewPager} its page count,
 * titles and pages.
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    ViewPager pager;

    public abstract int getCount();

    /** Puts the page at this position into the container and returns the object it stands for. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** The pager's page is made again when the adapter says it has changed (POSITION_NONE). */
    public void notifyDataSetChanged() {
        // Only the current page is asked, unlike the support library, which checks every live
        // page.
        if (pager != null && getItemPosition(pager.currentObject) == POSITION_NONE) {
            pager.setCurrentItem(pager.getCurrentItem());
        }
    }
}
