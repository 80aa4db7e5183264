package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callbacks from BeingListAdapter: row clicks, and loading the avatar for a record timestamp.
 */
public interface BeingListListener {
  void onItemViewClick(android.view.View v);
  void loadBeingImage(Long x, android.widget.ImageView y);
}
