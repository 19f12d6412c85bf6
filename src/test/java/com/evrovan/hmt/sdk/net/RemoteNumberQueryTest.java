/*
 * Tests what RemoteNumberQuery makes of the stub server's answer for a number: type, tag, count,
 * source, rating, slogan and icon. It also tests how the LocalDatabase call statistics travel with
 * queries and when the download notification is posted. The setup initialises NumberLookup and
 * LocalDatabase with the application and starts the server before each test builds a fresh
 * RemoteNumberQuery.
 */
package com.evrovan.hmt.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.hmt.sdk.query.NumberLookup;
import com.evrovan.hmt.sdk.util.PreferenceStore;
import com.evrovan.stubs.StubServer;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteNumberQueryTest {
    private Context context;
    private RemoteNumberQuery remote;

    @Before
    public void init() throws IOException {
        context = RuntimeEnvironment.getApplication();
        NumberLookup.getInstance().init(context);
        LocalDatabase.getInstance().init(context);
        StubServer.start();
        remote = new RemoteNumberQuery(context);
    }

    @Test
    public void queryGivesTheTopTagWithItsCount() throws IOException {
        HMTNumber number = remote.query("02180001111");
        assertEquals(2, number.getType());
        assertEquals("骚扰电话", number.getTag());
        // The count is the total for the tag returned. A number the server has no tag for gives
        // null rather than an empty object.
        assertEquals(27, number.getCount());
        assertNull(remote.query("13700000000"));
    }

    @Test
    public void uncountedTagNamesItsSource() throws IOException {
        HMTNumber shop = remote.query("01059990000");
        assertEquals("老城涮肉馆", shop.getTag());
        // When a tag has no crowd count, the answer names where the tag came from, here a listing
        // site with a 4.5 rating.
        assertEquals("大众点评", shop.getSource());
        assertEquals(4.5, shop.getRating(), 0);
        assertEquals("搜索", remote.query("075586860000").getSource());
        // A number the server does not know yields null here as well.
        assertNull(remote.query("075500001234"));
    }

    @Test
    public void queryLoadsSloganAndIcon() throws IOException {
        HMTNumber courier = remote.query("4006009000");
        assertEquals("准时送达，破损包赔", courier.getSolgan());
        // The icon is set only once the file at the answer's icon URL has been downloaded, so a
        // non-null icon shows that the fetch worked.
        assertNotNull(courier.getIcon());
    }

    @Test
    public void statisticsPastThirtyCallsTravelAndAreSubtracted() throws IOException {
        LocalDatabase db = LocalDatabase.getInstance();
        // Thirty calls stay under the threshold. The query therefore carries no statistics, and
        // the server's list keeps the size measured before it.
        for (int i = 0; i < 30; i++) {
            db.recordCall();
        }
        int sent = StubServer.numbers().statistics().size();
        remote.query("13700000001");
        assertEquals(sent, StubServer.numbers().statistics().size());
        // The 31st call, with one local hit and one net hit, makes the next query send
        // all=31&loc=1&net=1.
        db.recordCall();
        db.recordLocalHit();
        db.recordNetHit();
        remote.query("13700000001");
        List<String> received = StubServer.numbers().statistics();
        assertEquals("all=31&loc=1&net=1", received.get(received.size() - 1));
        // After the server received them, the sent counts were subtracted, leaving nothing to
        // report.
        assertNull(db.getStats());
    }

    @Test
    public void downloadNoticeShowsWhenTheLastIsADayOld() throws IOException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remote.query("13700000002");
        // With the stored show time as it stands, a query posts no notification 9999.
        assertNull(shadowOf(manager).getNotification(9999));
        // Setting last_show_time two days back (2 × 86400000 ms) makes it more than a day old, so
        // the next query posts the notice.
        PreferenceStore.getInstance().setLong("last_show_time", System.currentTimeMillis() - 2 * 86400000L);
        remote.query("13700000002");
        Notification notice = shadowOf(manager).getNotification(9999);
        // Without the stock browser the system chooses the app that opens the page.
        assertNull(shadowOf(notice.contentIntent).getSavedIntent().getComponent());
        // After cancelling, the query right after a shown notice posts none, so the notice does
        // not come back at once.
        manager.cancel(9999);
        remote.query("13700000002");
        assertNull(shadowOf(manager).getNotification(9999));
    }
}
