/*
 * Tests NumberLookup's updates from the stub update server: full packages that replace the bundled
 * data, an increment applied on top of them, the data surviving a fresh init, and the refusal of a
 * package whose MD5 fails. It also tests two lower pieces, LocalNumberStore unpacking a zip and an
 * update item finishing a partly downloaded file. The steps in the walk-through test depend on the
 * versions the step before installed, so their order matters.
 */
package com.evrovan.hmt.sdk.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.sledog.core.util.Md5Util;
import com.evrovan.sledog.localnumber.cache.LocalNumberStore;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;
import com.evrovan.sledog.update2.UpdateItemFactory;
import com.evrovan.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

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

    /**
     * Gives null when the number has no tag, otherwise the combined count-and-tag phrase from
     * toString, so each check can compare one string.
     */
    private String tag(String number) {
        Object found = lookup.queryNumber(lookup.parseNumber(number));
        return found == null ? null : found.toString();
    }

    @Test
    public void updatesWalkThroughTheServersPackages() {
        // On a first run the bundled versions are older than the server's, so an update is due and
        // the first startUpdate installs the full packages.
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
        // The server also records each installed package as key=version.
        assertTrue(reports.contains("kNumberInfoDef=3") && reports.contains("kNumberInfo=2"));

        // The increment kNumberInfo 3 tags one number and deletes another.
        assertTrue(lookup.isNeedUpdate());
        assertTrue(lookup.startUpdate());
        assertEquals("3人标记为快递送餐", tag("17700001111"));
        assertNull(tag("13300001111"));
        // Once kNumberInfo 3 is in, the server has nothing newer, so no update is due.
        assertFalse(lookup.isNeedUpdate());
        // Applying the increment leaves a file named increament in the app's files directory.
        assertTrue(new File(context.getFilesDir(), "increament").isFile());

        // After a restart the stored versions and data stay.
        lookup.init(context);
        versions = lookup.getLocalNumberVersion();
        assertTrue(versions, versions.contains("kNumberInfoDef=3&") && versions.contains("kNumberInfo=3&"));
        assertEquals("60人标记为骚扰电话", tag("13912345678"));
        assertEquals("3人标记为快递送餐", tag("17700001111"));
        // After init the stored versions are read back, so no update is due again.
        assertFalse(lookup.isNeedUpdate());
    }

    @Test
    public void packageFailingItsMd5IsRefused() throws Exception {
        // Flipping the low bit of the first byte changes the package's MD5 while keeping its size.
        File served = StubServer.updates().packageFile("kNumberInfoDef_3.zip");
        byte[] good = Files.readAllBytes(served.toPath());
        byte[] bad = good.clone();
        bad[0] ^= 1;
        Files.write(served.toPath(), bad);
        try {
            assertFalse(lookup.startUpdate());
        } finally {
            // The good bytes are written back in finally, so the served package is restored even
            // when the assertion fails.
            Files.write(served.toPath(), good);
        }
        // The refused package leaves bundled version 2 and its tags in place, and the update stays
        // pending.
        assertTrue(lookup.getLocalNumberVersion().contains("kNumberInfoDef=2&"));
        assertEquals("56人标记为骚扰电话", tag("13912345678"));
        assertNull(tag("17700001111"));
        assertTrue(lookup.isNeedUpdate());
    }

    @Test
    public void storeUnpacksFoldersAndRefusesAMissingPackage() throws Exception {
        File root = new File(context.getFilesDir(), "store");
        File zip = new File(context.getFilesDir(), "folders.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // A directory entry comes before the file inside it, so accept has to create num/ under
        // localNumber and write a.gz into it.
        out.putNextEntry(new ZipEntry("num/"));
        out.putNextEntry(new ZipEntry("num/a.gz"));
        out.write(new byte[] { 1, 2 });
        out.close();
        VersionRecord record = new VersionRecord("kNumberInfo");
        LocalNumberStore store = new LocalNumberStore(root.getPath(), record);
        // The same VersionRecord serves as both the local and the remote record of the request.
        assertTrue(store.accept(new SyncRequest(record, record, zip.getPath())));
        assertTrue(new File(root, "localNumber/num/a.gz").isFile());
        // A package path with no file behind it makes accept return false.
        assertFalse(store.accept(new SyncRequest(record, record, new File(root, "missing").getPath())));
    }

    @Test
    public void resumedDownloadAnsweredWholeReplacesThePart() throws Exception {
        // The icon service ignores Range and answers 200 with the whole file.
        byte[] whole = Files.readAllBytes(Paths.get("stubs/server/icons/courier.png"));
        File part = new File(context.getFilesDir(), "courier_data");
        // The part holds the first 70 bytes of the icon, as if a download had stopped there.
        Files.write(part.toPath(), Arrays.copyOf(whole, 70));
        // ends is built as the first 64 bytes of the file followed by its last 64: copyOf takes
        // 128 bytes, and arraycopy then overwrites positions 64 to 127 with the tail. Its MD5 is
        // the value the item's md5 must match.
        byte[] ends = Arrays.copyOf(whole, 128);
        System.arraycopy(whole, whole.length - 64, ends, 64, 64);
        JSONObject item = new JSONObject().put("url", "http://data.numbers.example/icons/courier.png")
                .put("size", whole.length).put("date", 1).put("version", "1")
                .put("md5", Md5Util.digest(ends)).put("file", "courier");
        assertNotNull(UpdateItemFactory.createFromJson("kIcon", part.getPath(), item));
        // The 70-byte part has become exactly the whole file, with nothing appended after the old
        // bytes.
        assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
    }
}
