/*
 * Dialog button handler that finishes the activity whichever button was pressed.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

class QuitDialogListener implements android.content.DialogInterface.OnClickListener {
  final ActivityMain activity;
  QuitDialogListener(ActivityMain mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    activity.finish();
  }
}
