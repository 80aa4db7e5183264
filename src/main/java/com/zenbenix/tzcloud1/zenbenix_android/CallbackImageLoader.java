/*
 * Downloads the image at the first URL argument on a worker thread and decodes it into a Bitmap.
 * It hands that Bitmap to the DetailItem at once, then reports the same Bitmap to the owner's
 * taskCallbacks with task code 49 on the UI thread.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**Load an image from the given url and hand it to the callback.*/
		class CallbackImageLoader extends AsyncTask<String, Void, Bitmap>		{
			final ServerRequests requests;	
			final DetailItem callback;
			CallbackImageLoader(ServerRequests serverRequests, DetailItem detailItem) {
				requests = serverRequests;
				callback = detailItem;
			}

			@Override
			protected Bitmap doInBackground(String... params) {
			return fetchBitmap(params);				
			}
			@Override
			protected void onPostExecute(Bitmap result) {
			reportResult(result);
			}
			protected Bitmap fetchBitmap(String... params) {
				String url = params[0];
				Bitmap bitmap = null;
				// try-with-resources closes the stream on every path; an exception before decoding
				// leaves bitmap null.
				try (InputStream in = new URL(url).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
				// showBitmap runs here on the background thread, before onPostExecute, and
				// receives null when BitmapFactory cannot decode the stream.
				callback.showBitmap(bitmap);
				} catch (Exception e) {
					Log.e("Trouble getProfileImage", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
				return bitmap;
			}
			protected void reportResult(Bitmap bitmap) {
				// The problem state is always false, even for a null bitmap, and taskCallbacks is
				// used without a null check.
				requests.taskCallbacks.onResult(false, 49, bitmap);						
			}
		}
