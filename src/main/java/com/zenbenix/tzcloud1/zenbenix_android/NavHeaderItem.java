/*
 * Non-selectable header row of the navigation drawer. It reports the HEADER_ITEM view type and
 * writes its title into the separator text of the header layout, inflating that layout only when
 * no recycled view is passed in.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syntheticlifenow.geneticempire.R;

/**
 * Navigation drawer group item
 */
public class NavHeaderItem implements ListRowItem {

    private final String title;

    /**
     * Create a new drawer group item
     *
     * @param title title of group item
     */
    public NavHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View view = convertView;
        // A recycled convertView is used as is, so it must already contain the separator view for
        // the lookup below to work.
        if (convertView == null) {
            view = inflater.inflate(R.layout.navigation_drawer_header, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.separator);
        textView.setText(title);
        return view;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
