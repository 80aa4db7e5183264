package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callbacks from BeingListAdapter: row clicks, and loading the avatar for a record's beingId.
 */
public interface BeingListListener {
  void onItemViewClick(android.view.View v);
  void loadBeingImage(Long beingId, android.widget.ImageView imageView);
}
