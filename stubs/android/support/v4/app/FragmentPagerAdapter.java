package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter: the page the pager shows is the
 * fragment from {@link #getItem}, put into the pager through the given manager.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Called on every visit, unlike the support library, which reuses the fragment made first.
        Fragment fragment = getItem(position);
        manager.beginTransaction().replace(container.getId(), fragment).commit();
        return fragment;
    }
}
