/*
 * Runs a tag report round trip against the stub server. An upload adds this device's tag to an
 * unseeded number, and the online query then returns that tag with a count of 1. A cancel removes
 * the tag, so the query finds nothing, and a second cancel fails because nothing is left to
 * remove. Reports with an empty or null number or tag are refused with false.
 */
package com.evrovan.hmt.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.hmt.sdk.query.NumberLookup;
import com.evrovan.stubs.StubServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberReporterTest {

    @Test
    public void uploadAddsTheTagAndCancelRemovesIt() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // NumberLookup and LocalDatabase are initialised with the application before any uploader,
        // canceler or query object is built from the same context.
        NumberLookup.getInstance().init(context);
        LocalDatabase.getInstance().init(context);
        StubServer.start();
        NumberUploader uploader = new NumberUploader(context);
        NumberCanceler canceler = new NumberCanceler(context);
        RemoteNumberQuery remote = new RemoteNumberQuery(context);

        assertTrue(uploader.upload("13655550000", "快递送餐"));
        HMTNumber number = remote.query("13655550000");
        assertEquals("快递送餐", number.getTag());
        // The count is 1 because the only report of this tag came from this one device.
        assertEquals(1, number.getCount());
        assertTrue(canceler.cancel("13655550000", "快递送餐"));
        assertNull(remote.query("13655550000"));
        // This second cancel returns false because this device's report is already gone.
        assertFalse(canceler.cancel("13655550000", "快递送餐"));

        // An empty string and null are both refused, whether they are the number or the tag.
        assertFalse(uploader.upload("", "快递送餐"));
        assertFalse(uploader.upload("13655550000", null));
        assertFalse(canceler.cancel(null, "快递送餐"));
        assertFalse(canceler.cancel("13655550000", ""));
    }
}
