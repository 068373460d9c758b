package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Stand-in for the navigation drawer library's primary item: a row with an icon, a name and a
 * description under it.
 */
public class PrimaryDrawerItem implements IDrawerItem {

    private String name;
    private String description;
    private int icon;
    private int identifier = -1;

    public PrimaryDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public PrimaryDrawerItem withDescription(String description) {
        this.description = description;
        return this;
    }

    public PrimaryDrawerItem withIcon(int iconRes) {
        this.icon = iconRes;
        return this;
    }

    public PrimaryDrawerItem withIdentifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    @Override
    public int getIdentifier() {
        return identifier;
    }

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Ignores inflater and convertView and builds a fresh row on each call; the real item
        // inflates its layout and reuses convertView.
        Context context = parent.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        row.addView(iconView, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        // Colors are fixed here, while the real item takes them from the drawer's theme.
        nameView.setTextColor(Color.BLACK);
        texts.addView(nameView);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.GRAY);
        texts.addView(descriptionView);
        row.addView(texts);
        return row;
    }
}
