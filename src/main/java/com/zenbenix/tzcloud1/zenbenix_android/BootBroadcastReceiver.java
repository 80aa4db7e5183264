package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * <p>
 * <code>BroadcastReceiver</code> that responds to booting-up events.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BootBroadcastReceiver";

    private AlarmManager        alarmManager;

    private PendingIntent       alarmIntent;

    /**
     * Sets up the repeating alarm that triggers {@link AlarmReceiver}.
     */
    @Override
    public void onReceive (Context context, Intent intent) {
        // Only boot completion schedules the alarm; every other action is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.d(BootBroadcastReceiver.TAG, "onReceive");

            // First alarm after half an hour, then once every hour.
            this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmReceiverIntent = new Intent(context, AlarmReceiver.class);
            // With request code 0 and no flags, a repeat boot yields an equal PendingIntent, so
            // the new alarm replaces the old one rather than adding a second.
            this.alarmIntent = PendingIntent.getBroadcast(context, 0, alarmReceiverIntent, 0);
            // The first trigger is a time on the since-boot clock, so it lands half an hour after
            // boot, then repeats every hour. The system may shift inexact alarms.
            this.alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HOUR, this.alarmIntent);

            Log.d(BootBroadcastReceiver.TAG, "onReceive: alarms set");
        }
    }
}
