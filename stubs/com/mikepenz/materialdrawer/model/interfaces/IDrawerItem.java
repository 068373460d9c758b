package com.mikepenz.materialdrawer.model.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the navigation drawer library's item: an id and the row that shows it.
 */
public interface IDrawerItem {

    int getIdentifier();

    View convertView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
