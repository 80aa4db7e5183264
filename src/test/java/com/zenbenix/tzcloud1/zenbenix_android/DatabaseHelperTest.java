/*
 * Checks DatabaseHelper's message table on Robolectric's application context: three records are
 * inserted, one is read back field by field, and then rows are filtered by clan and being and
 * deleted.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void storesReadsAndDeletesMessages() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.open();
		// Only this row's id is kept; it is a gift from being 7 of red, and every other field is
		// read back below in insertion order.
		long id = db.insertRecord(new BeingRecord(0L, "red", "7", "8", "9", "5:1.0:2.0:3", "msg_gift", "3", "1.5", "2.5"));
		db.insertRecord(new BeingRecord(0L, "red", "6", null, null, "hi", "msg_matingRequest", "3", "1", "2"));
		db.insertRecord(new BeingRecord(0L, "blue", "7", null, null, "hi", "msg_gift", "4", "1", "2"));

		BeingRecord r = db.getMessage(id);
		assertEquals(id, r.getId());
		assertEquals("red|7|8|9|5:1.0:2.0:3|msg_gift|3|1.5|2.5", String.join("|", r.getClan(), r.getBeingId(),
				r.getBeingId2(), r.getBeingId3(), r.getOtherInfo(), r.getMessage(), r.getColor(), r.getLat(), r.getLng()));
		// A null being id filters by clan alone: the two red rows match and the blue one does not.
		assertEquals(2, db.getMessages("red", null).size());
		List<BeingRecord> ofSeven = db.getMessages("red", 7L);
		assertEquals(1, ofSeven.size());
		assertEquals(id, ofSeven.get(0).getId());

		// Deletion matches both the message type and the being: being 6 has only a mating request,
		// so 0 rows go, while 7 has gifts in both red and blue, so 2 rows go across clans.
		assertEquals(0, db.deleteMessages("msg_gift", 6L));
		assertEquals(2, db.deleteMessages("msg_gift", 7L));
		// Only red's mating request from being 6 is left, and deleting it by id leaves red with no
		// rows.
		db.deleteMessage(db.getMessages("red", null).get(0).getId());
		assertTrue(db.getMessages("red", null).isEmpty());
		assertNull(db.getMessage(id)); // a deleted row reads as null (ProcessBroadcastTask checks for null)
		db.close();
	}
}
