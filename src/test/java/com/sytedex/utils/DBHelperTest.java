/*
 * Walks DBHelper's favourites table through insert, lookup by story id, listing, row-to-story
 * mapping and deletion, on Robolectric's SQLite.
 */
package com.sytedex.utils;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	@Test
	public void favouritesLifecycle() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.insert(7, "first"));
		assertTrue(db.insert(9, "second"));
		assertTrue(db.query(7));
		assertFalse(db.query(8));

		Cursor c = db.query();
		assertEquals(2, c.getCount());
		// The cursor is expected newest first, so the first row holds story 9, and its _id is a
		// row key that differs from the story id.
		c.moveToFirst();
		int newest = c.getInt(c.getColumnIndexOrThrow("_id"));
		assertEquals("second", c.getString(c.getColumnIndexOrThrow("title")));
		c.close();
		// queryStoryId maps a row _id back to its story id and gives -1 for a row that does not
		// exist.
		assertEquals(9, db.queryStoryId(newest));
		assertEquals(-1, db.queryStoryId(newest + 100));

		// delete(id) takes the row _id, not the story id; delete() with no argument empties the
		// table.
		db.delete(newest);
		assertFalse(db.query(9));
		assertTrue(db.query(7));
		db.delete();
		assertFalse(db.query(7));
	}
}
