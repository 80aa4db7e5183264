package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * <p>
 * Receiver for the alarm that starts {@link BeingAnimateIntentService}, keeping the device awake while it is
 * launching.
 */
public class AlarmReceiver extends android.support.v4.content.WakefulBroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    /**
     * Called when an alarm goes off. Directs the incoming intent to {@link BeingAnimateIntentService} and starts it.
     * @param context
     * the context in which the receiver is running
     * @param intent
     * the intent being received
     */
    @Override
    public void onReceive (Context context, Intent intent) {
        Log.d(AlarmReceiver.TAG, "alarm received");

        // The explicit component sends the alarm's own intent, extras included, to
        // BeingAnimateIntentService in this app's package, not to whatever an intent filter would
        // match.
        ComponentName comp =
            new ComponentName(context.getPackageName(), BeingAnimateIntentService.class.getName());
        // start the service, keeping the device awake while it is launching
        startWakefulService(context, intent.setComponent(comp));
    }
}
