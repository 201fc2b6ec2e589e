/*
 * Checks the access-log store on a Robolectric-backed database. Rows get ids 1, 2 and 3 in the
 * order they are added, whether as a list or singly, and queryMaxId returns the highest id as a
 * string, or null when the table is empty. getAccessLog reads up to a limit, oldest first, and
 * delete removes rows up to an id.
 */
package com.talvotra.android.analysis.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvotra.android.analysis.entity.AccessLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private static AccessLog log(String code, String userId) {
		AccessLog log = new AccessLog();
		log.setCode(code);
		log.setUserId(userId);
		// A fixed enter time, so rows differ only in code and user.
		log.setEnterTime("2014-01-01 10:00:00");
		return log;
	}

	@Test
	public void storesLogsAndDeletesUpToTheHighestId() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		assertNull(db.queryMaxId());
		db.createAsscessLog(Arrays.asList(log("home", "u1"), log("map", "u1")));
		db.createAsscessLog(log("car", "u2"));
		assertEquals("3", db.queryMaxId());

		List<AccessLog> oldest = db.getAccessLog("3", 2);
		assertEquals(2, oldest.size());
		assertEquals("home", oldest.get(0).getCode());
		assertEquals("map", oldest.get(1).getCode());

		// delete("2") removes ids 1 and 2 and returns 2, leaving only "car" with id 3.
		assertEquals(2, db.delete("2"));
		List<AccessLog> rest = db.getAccessLog(db.queryMaxId(), 10);
		assertEquals(1, rest.size());
		assertEquals("car", rest.get(0).getCode());
		assertEquals("u2", rest.get(0).getUserId());
	}
}
