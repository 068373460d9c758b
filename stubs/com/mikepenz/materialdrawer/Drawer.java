package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the navigation drawer library's builder: a list of the items laid over the root
 * view. The toolbar's navigation button opens and closes it; picking an item closes it and calls
 * the listener with that item.
 */
public class Drawer {

    private Activity activity;
    private int rootViewId;
    private Toolbar toolbar;
    private final List<IDrawerItem> items = new ArrayList<IDrawerItem>();
    private OnDrawerItemClickListener listener;

    public Drawer withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Drawer withRootView(int rootViewId) {
        this.rootViewId = rootViewId;
        return this;
    }

    public Drawer withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** The stand-in draws no status bar, so there is nothing to make translucent. */
    public Drawer withTranslucentStatusBar(boolean translucentStatusBar) {
        return this;
    }

    /** The stand-in's toggle is a plain button, so there is nothing to animate. */
    public Drawer withActionBarDrawerToggleAnimated(boolean animated) {
        return this;
    }

    public Drawer addDrawerItems(IDrawerItem... drawerItems) {
        items.addAll(Arrays.asList(drawerItems));
        return this;
    }

    public Drawer withOnDrawerItemClickListener(OnDrawerItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Result build() {
        // A plain list shown or hidden in place, not a panel that slides in from the edge as in
        // the real library, so there is no swipe to open it.
        final ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setVisibility(View.GONE);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public IDrawerItem getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return items.get(position).getIdentifier();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return items.get(position).convertView(activity.getLayoutInflater(), convertView, parent);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id, items.get(position));
                }
            }
        });
        ((ViewGroup) activity.findViewById(rootViewId)).addView(list,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (toolbar != null) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // Result carries nothing here, unlike the real one, which can open, close and select in
        // the drawer.
        return new Result();
    }

    /** The built drawer. */
    public static class Result {
    }

    public interface OnDrawerItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem);
    }
}
