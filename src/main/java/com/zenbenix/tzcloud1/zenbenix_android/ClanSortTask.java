/*
 * Sorts the shared entry list in place on a worker thread by ascending age through
 * EntryComparator. It then hands the same list object to taskCallbacks with task code 53,
 * reporting start and result only when taskCallbacks is set.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

/**Sort Clan entries.*/
		class ClanSortTask extends AsyncTask<Void, Void, Boolean>		{
			final ServerRequests requests;	
			final List items;
			
			ClanSortTask(ServerRequests serverRequests, List entries) {
				requests = serverRequests;
				items = entries;
			}
			@Override
			protected Boolean doInBackground(Void... params) {	return sortItems(params); }
			@Override
			protected void onPostExecute(Boolean result) { notifySorted(result); }
			@Override
			protected void onPreExecute() {
				if (requests.taskCallbacks != null) {
					requests.taskCallbacks.onStarted(53);
				}				
			}

			protected Boolean sortItems(Void... params) {
				// Every entry must be an ItemRecord; e.g. ages 30, 12, 30 become 12, 30, 30, with
				// the two 30s keeping their order.
				Collections.sort(items, new EntryComparator(this));
				return false;
			}
			
			protected void notifySorted(Boolean result) {
				if (requests.taskCallbacks != null) {
					requests.taskCallbacks.onResult(result, 53, items);
				}
			}
		}
