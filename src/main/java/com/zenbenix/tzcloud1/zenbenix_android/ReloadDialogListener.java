/*
 * Dialog button handler that calls the activity's reload whichever button was pressed.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

class ReloadDialogListener implements android.content.DialogInterface.OnClickListener {
  final ActivityMain activity;
  ReloadDialogListener(ActivityMain mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int whichButton) {
    activity.reload();
  }
}
