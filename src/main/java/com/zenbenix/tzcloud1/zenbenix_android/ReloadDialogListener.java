package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Every button calls activity.reload(); whichButton is ignored.
 */
class ReloadDialogListener implements android.content.DialogInterface.OnClickListener {
  final ActivityMain activity;
  ReloadDialogListener(ActivityMain activity1) {
    activity = activity1;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int whichButton) {
    activity.reload();
  }
}
