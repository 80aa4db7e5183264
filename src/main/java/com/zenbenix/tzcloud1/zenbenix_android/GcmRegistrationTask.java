/*
 * Registers the device with Google Cloud Messaging, sends the registration id to the clan service,
 * and saves preferences only when the returned account lists that id. The saved entries are the
 * id, the app version, a per-account flag, the account's first clan name and a timestamp for that
 * clan. The worker returns true for failure, either an IOException from any call or an account
 * that does not list the id. onPostExecute passes that flag to taskCallbacks with task code 35 and
 * no result object.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.account.Account2;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**Register the device for GCM and store the registration id once the server account lists it.*/
		class GcmRegistrationTask extends AsyncTask<Void, Void, Boolean>		{
			final ServerRequests requests;	
			final Context context;

			final String accountName;
			
			GcmRegistrationTask(ServerRequests serverRequests, Context callerContext, String account) {
				requests = serverRequests;
				context = callerContext;
				accountName = account;
			}
			@Override
			protected Boolean doInBackground(Void... params) {
			return registerGcm(params);				
			}
			@Override
			protected void onPostExecute(Boolean result) {
			notifyRegistered(result);
			}
			@Override
			protected void onPreExecute() {
				if (requests.taskCallbacks != null) {
					requests.taskCallbacks.onStarted(35);
				}
				}	
			protected Boolean registerGcm(Void... params) {
				Boolean failed = false;	
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				    String registrationId = gcm.register("YOUR_GCM_SENDER_ID");
				    // GCM registration and this execute call both block on the network, so they
				    // belong in doInBackground.
				    Account2 account = requests.clanService.register(registrationId).execute();
				    		    
				    if (account.getRegistrationIDs().contains(registrationId)) { 
				    	SharedPreferences prefs = PrefsUtil.getPrefs(context);
				        int storedVersion = PrefsUtil.getAppVersion(context);
				        Log.i("ServerRequests", "Saving regId on app version " + storedVersion);
				        SharedPreferences.Editor editor = prefs.edit();
				        editor.putString("registration_id", registrationId);
				        editor.putInt("appVersion", storedVersion);
				        // The per-account flag records a confirmed registration for this account, beside
				        // the shared registration_id and appVersion entries.
				        editor.putBoolean("registration_id" + accountName, true);
				        // The account's first clan is played; its colour is kept under its name.
				        String clan = account.getClanNames().get(0);
				        // Needs at least one clan name: an empty list throws
				        // IndexOutOfBoundsException, which the IOException handler does not catch.
				        editor.putString(accountName, clan);
				        // Stores the timestamp from the clan colour response, a long, keyed by the
				        // clan name; this is a further blocking server call.
				        editor.putLong(clan, requests.tileService.getClanColor(clan).execute().getTimestamp());
				        // commit writes synchronously, which happens here on the worker thread.
				        editor.commit();
				    } else {
				    	Log.i("ServerRequests", "trouble with registerGCMInBackground");
				    	failed = true;
				    }
				} catch (IOException ex) {
					Log.i("ServerRequests", "trouble with registerGCMInBackground (exception) " + ex.getMessage());
					failed = true;
				}
				return failed;
			}
			protected void notifyRegistered(Boolean result) {
				if (requests.taskCallbacks != null) {
					requests.taskCallbacks.onResult(result, 35, null);
				}				
			}
		}
