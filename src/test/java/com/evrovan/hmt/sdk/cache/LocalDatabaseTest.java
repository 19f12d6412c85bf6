/*
 * Checks the LocalDatabase instance, set up on the Robolectric application before each test, in
 * two jobs. User marks are kept per phone number, and a second put for a number replaces its mark.
 * Call statistics stay hidden until enough calls are recorded, and applying counts that were
 * already sent subtracts them.
 */
package com.evrovan.hmt.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private LocalDatabase database;

    @Before
    public void init() {
        database = LocalDatabase.getInstance();
        database.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userMarksArePutUpdatedListedAndDeleted() {
        // Each put returns true, including the later one that overwrites 13800000001.
        assertTrue(database.putUserMark("13800000001", "快递"));
        assertTrue(database.putUserMark("13800000002", "中介"));
        assertTrue(database.putUserMark("13800000001", "外卖"));
        assertEquals("外卖", database.getUserMark("13800000001"));
        Map marks = database.getAllUserMark();
        // There are two entries, not three, because the repeated put for 13800000001 replaced its
        // mark rather than adding one.
        assertEquals(2, marks.size());
        assertEquals("中介", marks.get("13800000002"));
        assertTrue(database.deleteUserMark("13800000002"));
        assertNull(database.getUserMark("13800000002"));
    }

    /**
     * Records the three counters independently, so a test can give any mix of calls, local hits
     * and net hits.
     */
    private void record(int calls, int localHits, int netHits) {
        for (int i = 0; i < calls; i++) database.recordCall();
        for (int i = 0; i < localHits; i++) database.recordLocalHit();
        for (int i = 0; i < netHits; i++) database.recordNetHit();
    }

    @Test
    public void statsShowAfterThirtyCallsAndUploadedCountsAreSubtracted() {
        // Thirty calls are not enough, so getStats still gives null.
        record(30, 2, 1);
        assertNull(database.getStats());
        // The 31st call makes getStats return all three counts as all=31&loc=2&net=1.
        record(1, 0, 0);
        assertEquals("all=31&loc=2&net=1", database.getStats());
        // Subtracting all=20&loc=1&net=1 leaves all=11, loc=1 and net=0, which is below the
        // threshold, so getStats goes back to null.
        database.applyStats("all=20&loc=1&net=1");
        assertNull(database.getStats());
        // Twenty more calls bring all from 11 to 31, while loc stays 1 and net stays 0.
        record(20, 0, 0);
        assertEquals("all=31&loc=1&net=0", database.getStats());
    }
}
