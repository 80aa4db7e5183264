/*
 * Row contract for MixedItemAdapter: view type, view creation and whether the row is selectable.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.LayoutInflater;
import android.view.View;

public interface ListRowItem {
  int getViewType();

  View createView(LayoutInflater inflater, View convertView);

  boolean isSelectable();
}
