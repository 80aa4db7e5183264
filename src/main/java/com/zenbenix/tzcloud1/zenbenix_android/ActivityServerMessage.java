/*
 * Shows a server message screen built from the launching intent's extras: when key_updateQ is true
 * it shows the fixed update text and reveals the googlePlay button, otherwise it shows key_message
 * if non-empty and hides the button.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syntheticlifenow.geneticempire.R;

public class ActivityServerMessage extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_message);
        final TextView serverMessage = (TextView) findViewById(R.id.serverMessage);

        // what kind of message is displayed?
        boolean updateQ = getIntent().getBooleanExtra("key_updateQ", false);

        // is there a message?
        String message = getIntent().getStringExtra("key_message");

        // The update flag wins over any message; with no flag and a null or empty message, the
        // layout's own text stays.
        if (updateQ) {
            serverMessage.setText(R.string.updateApp);
        } else if (message != null && !message.isEmpty()) {
            serverMessage.setText(getIntent().getStringExtra("key_message"));
        }

        ImageButton googlePlay = (ImageButton) findViewById(R.id.googlePlay);
        if (updateQ) {
            googlePlay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout.
            googlePlay.setVisibility(View.INVISIBLE);
        }

        googlePlay.setOnClickListener(new GooglePlayClickListener(this));
    }
}
