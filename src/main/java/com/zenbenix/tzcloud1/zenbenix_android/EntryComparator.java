package com.zenbenix.tzcloud1.zenbenix_android;

import java.util.Comparator;

class EntryComparator implements Comparator {

	final ClanSortTask sorter;
	
	EntryComparator(ClanSortTask task) {
		sorter = task;
	}
	@Override
	public int compare(Object x, Object y) {
		return compareEntries((ItemRecord)x, (ItemRecord)y);
	}
	/**
	 * Ascending by age. Equal ages compare as 0, so Collections.sort keeps their existing
	 * order.
	 */
	public int compareEntries(ItemRecord x, ItemRecord y) {
		int left = x.getAge();
		int right = y.getAge();
	    if (left < right) { return -1; }
	    if (left > right) { return 1; }
	    return 0;				
	}
}
