/*
 * ArrayAdapter for mixed list rows, where each ListRowItem builds its own view and decides whether
 * it can be selected. The resource id 0 is passed because getView never uses it.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import java.util.List;

public class MixedItemAdapter extends
    android.widget.ArrayAdapter<ListRowItem> {

  private android.view.LayoutInflater inflater;

  public MixedItemAdapter(android.content.Context context,
                          List<ListRowItem> items) {
    super(context, 0, items);
    inflater = android.view.LayoutInflater.from(context);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItem(position).isSelectable();
  }

  @Override
  public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
    return getItem(position).createView(inflater, convertView);
  }

  @Override
  public int getViewTypeCount() {
    // Four RowType values give four view types, so each item's getViewType must fall between 0 and
    // 3 for ListView recycling to work.
    return RowType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getViewType();
  }



}
