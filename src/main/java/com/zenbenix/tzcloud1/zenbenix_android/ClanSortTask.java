package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

/**Sort Clan entries.*/
		class ClanSortTask extends AsyncTask<Void, Void, Boolean>		{
			final ServerRequests owner;	
			/**
			 * Sorted in place, so the caller's list is reordered and that same list is reported
			 * back.
			 */
			final List items;
			
			ClanSortTask(ServerRequests sv, List p) {
				owner = sv;
				items = p;
			}
			@Override
			protected Boolean doInBackground(Void... params) {	return sortItems(params); }
			@Override
			protected void onPostExecute(Boolean result) { notifySorted(result); }
			@Override
			protected void onPreExecute() {
				if (owner.taskCallbacks != null) {
					owner.taskCallbacks.onStarted(53);
				}				
			}

			/**
			 * Every element must be an ItemRecord, or the comparator's cast throws. Always reports
			 * no problem.
			 */
			protected Boolean sortItems(Void... params) {
				Collections.sort(items, new EntryComparator(this));
				return false;
			}
			
			protected void notifySorted(Boolean result) {
				if (owner.taskCallbacks != null) {
					owner.taskCallbacks.onResult(result, 53, items);
				}
			}
		}
