package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**Load an image from the given url and hand it to the callback.*/
		class CallbackImageLoader extends AsyncTask<String, Void, Bitmap>		{
			final ServerRequests owner;	
			final DetailItem callback;
			CallbackImageLoader(ServerRequests sv, DetailItem c) {
				owner = sv;
				callback = c;
			}

			@Override
			protected Bitmap doInBackground(String... params) {
			return fetchBitmap(params);				
			}
			@Override
			protected void onPostExecute(Bitmap result) {
			showBitmap(result);
			}
			protected Bitmap fetchBitmap(String... params) {
				String php = params[0];
				Bitmap bm = null;
				try (InputStream in = new URL(php).openStream()) {
				bm = BitmapFactory.decodeStream(in);
				// Runs on the background thread before onPostExecute. It is skipped if opening the
				// stream throws, and it may receive null if decoding fails.
				callback.showBitmap(bm);
				} catch (Exception e) {
					Log.e("Trouble getProfileImage", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
				return bm;
			}
			/**
			 * Reports task code 49 with problemState always false, whatever the callback received.
			 */
			protected void showBitmap(Bitmap bm) {
				owner.taskCallbacks.onResult(false, 49, bm);						
			}
		}
