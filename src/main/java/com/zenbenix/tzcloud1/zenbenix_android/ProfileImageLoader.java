/*
 * Downloads and decodes the image at the first URL argument on a worker thread. It then reports
 * the Bitmap to the owner's taskCallbacks with task code 48.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**Load an image from the given url and report it to the owner's callbacks.*/
		class ProfileImageLoader extends AsyncTask<String, Void, Bitmap>		{
			final ServerRequests requests;	
			ProfileImageLoader(ServerRequests requests) {
				this.requests = requests;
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
				String imageUrl = params[0];
				Bitmap bitmap = null;
				// The stream is closed on every path; any exception leaves the result null.
				try (InputStream in = new URL(imageUrl).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.e("Trouble getProfileImage", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
				return bitmap;
			}
			protected void reportResult(Bitmap bitmap) {
				// taskCallbacks must be set by completion, as it is not null-checked; the problem
				// state is false even when bitmap is null.
				requests.taskCallbacks.onResult(false, 48, bitmap);						
			}
		}
