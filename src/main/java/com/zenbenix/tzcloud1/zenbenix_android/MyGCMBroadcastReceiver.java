package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver for GCM messages that hands their processing to {@link MyGCMIntentService}, keeping the device awake
 * while the service is launching.
 */
public class MyGCMBroadcastReceiver extends android.support.v4.content.WakefulBroadcastReceiver {

    /**
     * Directs the incoming {@link Intent} to {@link MyGCMIntentService} and starts it.
     */
    @Override
    public final void onReceive (final Context context, final Intent intent) {
        // The GCM intent is forwarded with its extras intact, and only its component is replaced.
        // RESULT_OK is then set as this receiver's result for the ordered broadcast.
        Log.d("MyGCMBroadcastReceiver", "context=" + context);

        // Explicitly specify that MyGCMIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), MyGCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));

        // We are successful
        setResultCode(Activity.RESULT_OK);
    }
}
