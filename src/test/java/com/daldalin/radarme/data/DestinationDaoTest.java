/*
 * Checks DestinationDao against a real SQLite database under Robolectric. Each test opens a DAO in
 * setUp and closes it in tearDown. The tests insert rows, then check the ids, the stored text, the
 * creation timestamp and the newest-first ordering. They also check that update and delete touch
 * only one id, and that an upgrade from version 1 to 2 empties the table.
 */
package com.daldalin.radarme.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DestinationDaoTest {
	private DestinationDao dao;

	@Before
	public void setUp() {
		dao = new DestinationDao(RuntimeEnvironment.getApplication());
		dao.open();
	}

	@After
	public void tearDown() {
		dao.close();
	}

	@Test
	public void insertReadsBackAndListsNewestFirst() throws Exception {
		// An empty table gives null, not an exception.
		assertNull(dao.getLastDestination());
		Destination older = dao.insertDestination("Older", null, "-33.8568", "151.2153");
		// The returned destination carries its new row id, always positive.
		assertTrue(older.getId() > 0);
		assertEquals("-33.8568", older.getLatitude());
		assertEquals("151.2153", older.getLongitude());
		// The creation time is stored as "yyyy-MM-dd HH:mm:ss" text.
		assertTrue(older.getDateCreated().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		// date_created holds whole seconds
		Thread.sleep(1100);
		dao.insertDestination("Newer", null, "-37.8179", "144.9691");

		List<Destination> all = dao.getAllDestinations();
		// The later insert, about 1.1 s on, lists first.
		assertEquals("Newer", all.get(0).getName());
		assertEquals("Older", all.get(1).getName());
		assertEquals("Newer", dao.getLastDestination().getName());
	}

	@Test
	public void updateAndDeleteTouchOnlyTheGivenId() {
		Destination kept = dao.insertDestination("Kept", null, "1", "2");
		Destination edited = dao.insertDestination("Edited", null, "3", "4");
		Destination deleted = dao.insertDestination("Deleted", null, "5", "6");

		dao.updateDestination(edited.getId(), "Renamed", "7", "8");
		dao.deleteDestination(deleted.getId());

		List<Destination> all = dao.getAllDestinations();
		// Three rows minus one deleted leaves two.
		assertEquals(2, all.size());
		for (Destination destination : all) {
			if (destination.getId() == kept.getId()) {
				assertEquals("Kept 1 2", destination.getName() + " " + destination.getLatitude() + " " + destination.getLongitude());
			} else {
				assertEquals(edited.getId(), destination.getId());
				assertEquals("Renamed 7 8", destination.getName() + " " + destination.getLatitude() + " " + destination.getLongitude());
				// The update changes name and coordinates but leaves the creation time as it was.
				assertEquals(edited.getDateCreated(), destination.getDateCreated());
			}
		}
	}

	@Test
	public void upgradeDropsAndRecreatesTheTables() {
		dao.insertDestination("Old", null, "1", "2");
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Calling onUpgrade directly on the same database empties it; the still-open DAO then
		// reads no rows.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertTrue(dao.getAllDestinations().isEmpty());
	}
}
