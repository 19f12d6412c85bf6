package com.evrovan.hmt.sdk.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberLookupUpdateTest {
    private Context context;
    private NumberLookup lookup;

    @Before
    public void init() throws Exception {
        context = RuntimeEnvironment.getApplication();
        lookup = NumberLookup.getInstance();
        lookup.init(context);
        LocalDatabase.getInstance().init(context);
        StubServer.start();
    }

    private String tag(String number) {
        Object found = lookup.queryNumber(lookup.parseNumber(number));
        return found == null ? null : found.toString();
    }

    @Test
    public void updatesWalkThroughTheServersPackages() {
        assertTrue(lookup.isNeedUpdate());
        assertTrue(lookup.startUpdate());
        // Full packages: kNumberInfoDef 3 replaces the bundled data, kNumberInfo 2 fills its directory.
        String versions = lookup.getLocalNumberVersion();
        assertTrue(versions, versions.contains("kNumberInfoDef=3&") && versions.contains("kNumberInfo=2&"));
        assertEquals("60人标记为骚扰电话", tag("13912345678"));
        assertEquals("9人标记为诈骗电话", tag("17700001111"));
        assertNull(tag("15011112222"));
        assertEquals("4人标记为快递送餐", tag("13300001111"));
        List<String> reports = StubServer.updates().reports();
        assertTrue(reports.contains("kNumberInfoDef=3") && reports.contains("kNumberInfo=2"));

        // The increment kNumberInfo 3 tags one number and deletes another.
        assertTrue(lookup.isNeedUpdate());
        assertTrue(lookup.startUpdate());
        assertEquals("3人标记为快递送餐", tag("17700001111"));
        assertNull(tag("13300001111"));
        assertFalse(lookup.isNeedUpdate());

        // After a restart the stored versions and data stay.
        lookup.init(context);
        versions = lookup.getLocalNumberVersion();
        assertTrue(versions, versions.contains("kNumberInfoDef=3&") && versions.contains("kNumberInfo=3&"));
        assertEquals("60人标记为骚扰电话", tag("13912345678"));
        assertEquals("3人标记为快递送餐", tag("17700001111"));
        assertFalse(lookup.isNeedUpdate());
    }

    @Test
    public void packageFailingItsMd5IsRefused() throws Exception {
        File served = StubServer.updates().packageFile("kNumberInfoDef_3.zip");
        byte[] good = Files.readAllBytes(served.toPath());
        byte[] bad = good.clone();
        bad[0] ^= 1;
        Files.write(served.toPath(), bad);
        try {
            lookup.startUpdate();
        } finally {
            Files.write(served.toPath(), good);
        }
        assertTrue(lookup.getLocalNumberVersion().contains("kNumberInfoDef=2&"));
        assertEquals("56人标记为骚扰电话", tag("13912345678"));
        assertNull(tag("17700001111"));
        assertTrue(lookup.isNeedUpdate());
    }
}
