// Stand-in for Google Cloud Messaging: GoogleCloudMessaging. Written from this project's calls. There is no
// messaging server: register returns an id made from the app's package and the sender ids, and
// getMessageType reads the type a received intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object on each call, where the real getInstance returns one shared instance.
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
    }

    /** The intent's "message_type" extra; a data message carries none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
