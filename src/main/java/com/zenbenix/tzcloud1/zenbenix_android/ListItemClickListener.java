/*
 * Forwards a list item click to the activity's selectItem with the clicked position and true; the
 * view and id are ignored.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final ActivityMain activity;
  ListItemClickListener(ActivityMain mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position,
                          long id) {
    activity.selectItem(position, true);
  }
}
