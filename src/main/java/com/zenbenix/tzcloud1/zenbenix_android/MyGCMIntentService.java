/*
 * Handles the intents that MyGCMBroadcastReceiver forwards under a wake lock, sorting them by
 * action and GCM message type and passing data messages to handleMessage. That method either
 * relays a being-update id at once, or copies the message's extras into a BeingRecord, stores it
 * through DatabaseHelper, posts a notification tied to the new row id and broadcasts the message
 * inside the app on the my_intent action. The wake lock is released in a finally block, so it is
 * freed even when handling throws. The dataStore field is created on the first intent and reused
 * for later ones.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syntheticlifenow.geneticempire.R;

/**
 * <code>IntentService</code> that provides the mechanism for responding to messages sent to this device from the GCM
 * messaging service.
 */
public class MyGCMIntentService extends IntentService {
    private static String    logTag    = "MyGCMIntentService";

    /**
     * Database in which the messages are stored, each with a row ID.
     */
    private DatabaseHelper   dataStore = null;

    /**
     * The system creates the service through this public no-argument constructor; the string
     * passed up names the worker thread.
     */
    public MyGCMIntentService() {
        // name of the worker thread
        super("support@mail.example");
    }

    /**
     * Handles incoming messages.
     * <p>
     * This might be a registration message from the GCM server, an error message, or a data message.
     */
    @Override
    public final void onHandleIntent (final Intent intent) {
        Log.d(MyGCMIntentService.logTag, "onHandleIntent");
        // The helper is built here rather than in the constructor, where the service's Context is
        // not yet attached; IntentService handles intents one at a time on a single worker thread.
        if (null == this.dataStore) {
            this.dataStore = new DatabaseHelper(this);
        }
        // All handling sits inside try so that the finally block calls completeWakefulIntent on
        // every path, exceptions included; otherwise the wake lock taken by startWakefulService
        // would stay held.
        try {
            String action = intent.getAction();
            // A registration intent is only logged; no registration id is read or stored. Intents
            // with any other action are ignored apart from the finally block.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                Log.i(MyGCMIntentService.logTag, "onHandleIntent: " + action);
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                Log.i(MyGCMIntentService.logTag, "onHandleIntent: " + action);

                // GoogleCloudMessaging reports the kind of the received intent: send_error,
                // deleted_messages, or gcm for a data message carrying the extras read below.
                final com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
                String messageType = gcm.getMessageType(intent);
                // Errors, deleted-message notices and unknown types are only logged; only the gcm
                // type reaches handleMessage.
                if ("send_error".equals(messageType)) {
                    Log.e(MyGCMIntentService.logTag, "gcm error");
                } else if ("deleted_messages".equals(messageType)) {
                    Log.i(MyGCMIntentService.logTag, "gcm deleted message");
                } else if ("gcm".equals(messageType)) {
                    handleMessage(intent);
                } else {
                    Log.e(MyGCMIntentService.logTag, "gcm unknown message type");
                }
            }
        } finally {
            // Release the wakelock provided by the WakefulBroadcastReceiver.
            MyGCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Stores a GCM data message, shows its notification and broadcasts it within the app.
     * @param intent
     * response from GCM messaging service
     */
    private void handleMessage (final Intent intent) {
        // Every broadcast here goes through LocalBroadcastManager on the my_intent action, so only
        // receivers inside this app get it.
        Log.d(MyGCMIntentService.logTag, "onHandleMessage");
        // This is the intent that we send here.
        final Intent broadcastIntent = new Intent("com.syntheticlifenow.geneticempire.Intents.my_intent");
        // This is how we send it.
        final android.support.v4.content.LocalBroadcastManager broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        // This messageString will tell us what kind of message this is.
        final String messageString = intent.getStringExtra("key_message");

        // Special case in which only the "being was updated" message is sent out
        final String beingUpdateString = intent.getStringExtra("key_beingUpdate");
        // A being update takes precedence: when key_beingUpdate is present only its id is relayed,
        // as a Long extra, and key_message is not looked at. For example "1234" is sent as the
        // long 1234. A value that does not parse as a long gets its stack trace printed and
        // nothing is broadcast. With neither extra present the method does nothing.
        if (beingUpdateString != null) {
            try {
                broadcastIntent.putExtra("key_beingUpdate", Long.valueOf(Long.parseLong(beingUpdateString)));
                broadcastManager.sendBroadcast(broadcastIntent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (messageString != null) {
            // Put all the unchanged objects into a message to pass on.
            Log.d(MyGCMIntentService.logTag, "handleMessage " + intent.getExtras().toString());
            // The message type and clan name are relayed as received, even for types that none of
            // the branches below handle.
            broadcastIntent.putExtra("key_message", messageString);
            final String myClanName = intent.getStringExtra("key_MyClan");
            broadcastIntent.putExtra("key_MyClan", myClanName);

            // Open up the data store for storing the messages.
            this.dataStore.open();

            // Stays -1 unless a branch inserts a record, so a negative value after the branches
            // means nothing was stored and no row id is attached to the broadcast. The database
            // opened just above is closed after the broadcast.
            long beingRecordRowId = -1;

            // common fields to all messages
            BeingRecord beingRecord = new BeingRecord();
            // Every record gets these shared fields straight from the extras; getStringExtra
            // yields null for any key the message lacks.
            beingRecord.setBeingId(intent.getStringExtra("key_BeingID"));
            beingRecord.setClanName(intent.getStringExtra("key_MyClan"));
            beingRecord.setMessageType(messageString);
            beingRecord.setColor(intent.getStringExtra("key_Color"));
            beingRecord.setLatitude(intent.getStringExtra("key_Latitude"));
            beingRecord.setLongitude(intent.getStringExtra("key_Longitude"));

            // These are separate ifs rather than else-ifs, but each compares messageString with a
            // different literal, so at most one branch runs per message.
            if (messageString.equals("msg_matingRequest")) {
                // details of the mating request
                beingRecord.setBeingId2(intent.getStringExtra("key_SuitorID"));
                // For a mating request the detail holds the amount of resources gifted with it.
                beingRecord.setDetail(intent.getStringExtra("key_AmountOfResourcesGifted"));

                // added to database
                beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                // A negative id means the insert failed, so no notification is shown. The
                // notification text is a format string resource with the other clan's name filled
                // in.
                if (beingRecordRowId >= 0) {
                    // add the notification
                    String text =
                        String.format(getString(R.string.notificationMatingRequest),
                            intent.getStringExtra("key_OtherClan"));
                    PrefsUtil.showNotification(this, text, beingRecordRowId);
                }
            }

            // An acceptance stores the soughter's id as the second being and shows a fixed
            // notification text.
            if (messageString.equals("msg_matingAccepted")) {
                // details of the mating acceptance
                beingRecord.setBeingId2(intent.getStringExtra("key_SoughterID"));

                // added to database
                beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                if (beingRecordRowId >= 0) {
                    // add the notification
                    PrefsUtil.showNotification(this, getString(R.string.notificationMatingAcceptance), beingRecordRowId);
                }
            }

            // A birth stores the mother as the second being and the father in the second other id.
            if (messageString.equals("msg_youAreBorn")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_MotherIDofChild"));
                    beingRecord.setSecondOtherId(intent.getStringExtra("key_FatherIDofChild"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationBirth), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // Birth of one's child stores the child's id and uses the same notificationBirth text
            // as msg_youAreBorn.
            if (messageString.equals("msg_yourChildIsBorn")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofYourChild"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationBirth), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_youDiedInChildbirth")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofYourChild"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationDiedInChildbirth),
                            beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // A death in a fight stores the opponent's id, with the age at death in the detail.
            if (messageString.equals("msg_youDiedInFight")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofFightOpponent"));
                    beingRecord.setDetail(intent.getStringExtra("key_AgeAtDeath"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationFight), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_youHaveNewFollower")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofNewFollower"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationFollower), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // An inheritance stores the decedent's id and the amount won; msg_youAreAnHeir below
            // stores the decedent without an amount.
            if (messageString.equals("msg_youHaveInteritedResources")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofDecedent"));
                    beingRecord.setDetail(intent.getStringExtra("key_AmountOfResourcesWon"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationInheritance), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_youAreAnHeir")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofDecedent"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationHeir), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // msg_youDied and msg_youStarvedToDeath both store only the age at death and share the
            // notificationDeath text; the stored message type is what tells them apart.
            if (messageString.equals("msg_youDied")) {
                try {
                    beingRecord.setDetail(intent.getStringExtra("key_AgeAtDeath"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationDeath), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_youStarvedToDeath")) {
                try {
                    beingRecord.setDetail(intent.getStringExtra("key_AgeAtDeath"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationDeath), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // Gifts and simple messages both take the other being's id from key_OtherID; the
            // detail holds the amount for a gift and the text for a simple message.
            if (messageString.equals("msg_Gift")) {
                // details of the gift
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_OtherID"));
                    beingRecord.setDetail(intent.getStringExtra("key_AmountOfResourcesGifted"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationGift), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_simpleMessage")) {
                // details of what appears to be just a text message
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_OtherID"));
                    beingRecord.setDetail(intent.getStringExtra("key_SimpleMessage"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationSimpleMessage),
                            beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            if (messageString.equals("msg_youWonResources")) {
                // info of who lost to you
                try {
                    // The detail packs four extras into one colon-separated string: amount won,
                    // the other being's latitude and longitude, and its color. For example "12",
                    // "45.1", "-3.2" and "red" give "12:45.1:-3.2:red"; a missing extra appears as
                    // the text null.
                    beingRecord.setBeingId2(intent.getStringExtra("key_IDofFightOpponent"));

                    // take all the fields and put this in as one string field
                    beingRecord.setDetail(String.format("%s:%s:%s:%s",
                        intent.getStringExtra("key_AmountOfResourcesWon"),
                        intent.getStringExtra("key_LatitudeOfOther"),
                        intent.getStringExtra("key_LongitudeOfOther"),
                        intent.getStringExtra("key_ColorOfOther")));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationWon), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // A rejection stores the soughter's id, with the rejection text in the detail.
            if (messageString.equals("msg_matingRejected")) {
                try {
                    beingRecord.setBeingId2(intent.getStringExtra("key_SoughterID"));
                    beingRecord.setDetail(intent.getStringExtra("key_MatingRejectionMessage"));

                    // added to database
                    beingRecordRowId = this.dataStore.insertRecord(beingRecord);
                    if (beingRecordRowId >= 0) {
                        // add the notification
                        PrefsUtil.showNotification(this, getString(R.string.notificationMatingRejection), beingRecordRowId);
                    }
                } catch (NumberFormatException e) {
                    Log.e(MyGCMIntentService.logTag, "NumberFormatException " + e);
                }
            }

            // Receivers get the stored record's row id only when an insert succeeded.
            if (beingRecordRowId >= 0) {
                broadcastIntent.putExtra("key_dbRowId", beingRecordRowId);
            }

            // Broadcast the message here.
            broadcastManager.sendBroadcast(broadcastIntent);
            // getExtras() is not null here, because key_message was put on the broadcast intent
            // above.
            Log.d(MyGCMIntentService.logTag, String.format("broadcast intent %s", broadcastIntent.getExtras().toString()));
            Log.d(MyGCMIntentService.logTag, String.format("broadcast message %s", beingRecord.toString()));

            // close up the database
            this.dataStore.close();
        }
    }
}
