/*
 * Handles broadcast intents for the main activity. The extras are checked in a fixed order and
 * only the first match acts. First comes a being update id of 0 or more, which reloads that being
 * through beingController. Then an animate-done flag, then a device registration id, which is only
 * logged. Last is a text message, which can fetch a database row into messageTarget for the
 * player's clan.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.BroadcastReceiver;
import android.util.Log;

class MessageReceiver extends BroadcastReceiver {
  final ActivityMain activity;

  MessageReceiver(ActivityMain mainActivity) {
    super();
    activity = mainActivity;
  }

  @Override
  public void onReceive(android.content.Context context,
                        android.content.Intent intent) {
    Log.d(activity.TAG, "onReceive");

    String deviceRegistrationID = intent
        .getStringExtra("deviceRegistrationID");
    String message = intent.getStringExtra("key_message");
    // getLongExtra returns -1 when the extra is absent, so -1 means no update and any value of 0
    // or more is a being id.
    Long beingUpdate = intent.getLongExtra("key_beingUpdate", -1L);
    if (beingUpdate > -1) {
      Log.d(activity.TAG,
          "mMessageReceiver: external being updated");
      if (activity.beingController != null) {
        activity.beingController.loadBeing(beingUpdate);
      }
    } else if (intent.getBooleanExtra("key_animateDone",
        false)) {
      Log.d(activity.TAG, "mMessageReceiver: animation done");
      if( activity.animationController.isAnimating() ) {
      }
    } else if (deviceRegistrationID != null) {
      Log.d(activity.TAG,
          "mMessageReceiver " + deviceRegistrationID);
    } else if (message != null) {
      Log.d(activity.TAG, "mMessageReceiver " + message);

      // A row is loaded only when the message clan equals the clan stored under the current account
      // name and the row id is non-negative.
      String messageClan = intent.getStringExtra("key_MyClan");
      // The account name is stored in prefs under ACCOUNT_NAME_KEY, and the clan is stored under
      // the account name itself as the key.
      String accountName = activity.prefs.getString("ACCOUNT_NAME_KEY", null);
      if (accountName != null) {
        String myClan = activity.prefs.getString(accountName, null);
        if (myClan != null) {
          if (messageClan != null && messageClan.equals(myClan)) {
            long dbRow = intent.getLongExtra("key_dbRowId", -1L);
            if (dbRow >= 0) {
              activity.beingController.fetchBeing(activity.messageTarget, dbRow);
            }
          }
        }
      }
    }
  }
}
