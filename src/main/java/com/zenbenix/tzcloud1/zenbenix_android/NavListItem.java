/*
 * Selectable entry row of the navigation drawer, with a title and an optional icon shown to the
 * left of the text. It reports the LIST_ITEM view type and inflates row_nav_drawer only when no
 * recycled view is passed in.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syntheticlifenow.geneticempire.R;

/**
 * Navigation drawer list item
 */
public class NavListItem implements ListRowItem {

    String title;
    Drawable icon = null;

    public NavListItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int getViewType() {
        return RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.row_nav_drawer, null);
        }
        TextView titleView = (TextView) view.findViewById(R.id.text1);
        titleView.setText(getTitle());
        // The icon is drawn at its intrinsic size on the left; a null icon leaves the row without
        // one, and the top, right and bottom drawables are always cleared.
        titleView.setCompoundDrawablesWithIntrinsicBounds(getIcon(), null, null, null);

        return view;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
