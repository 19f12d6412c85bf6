/*
 * Tests NumberLookup's offline side against its bundled data: parseNumber normalising input,
 * queryCommon naming official numbers, queryNumber giving crowd tags, and the listing of bundled
 * numbers and data versions. Every query takes the PhoneNumber that parseNumber returned, so the
 * later checks rely on parsing working.
 */
package com.evrovan.hmt.sdk.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.sledog.phone.PhoneNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {
    private NumberLookup lookup;

    @Before
    public void init() {
        Context context = RuntimeEnvironment.getApplication();
        lookup = NumberLookup.getInstance();
        lookup.init(context);
        LocalDatabase.getInstance().init(context);
    }

    @Test
    public void parseNumberStripsCountryCodeSeparatorsAndCarrierPrefix() {
        // A leading +86 or 0086 is removed, and spaces and dashes are dropped, leaving the same
        // 11-digit local number.
        assertEquals("13812345678", lookup.parseNumber("+86 138-1234-5678").getLocalNumber());
        assertEquals("13812345678", lookup.parseNumber("008613812345678").getLocalNumber());
        // A dialled prefix stays in getDigits but not in getLocalNumber: "17951 13812345678" gives
        // 16 digits, of which the last 11 are the local number.
        PhoneNumber dialled = lookup.parseNumber("17951 13812345678");
        assertEquals("1795113812345678", dialled.getDigits());
        assertEquals("13812345678", dialled.getLocalNumber());
    }

    @Test
    public void queryCommonNamesOfficialNumbers() {
        HMTNumber number = lookup.queryCommon(lookup.parseNumber("10086"));
        assertEquals("中国移动", number.getTag());
        assertEquals("常用号码", number.getSource());
        // A number that is not official gives null, not an empty result.
        assertNull(lookup.queryCommon(lookup.parseNumber("13700000000")));
    }

    @Test
    public void queryNumberGivesCrowdTags() {
        // toString joins the crowd count and the tag into one phrase, which is why it is compared
        // as a whole.
        assertEquals("56人标记为骚扰电话", lookup.queryNumber(lookup.parseNumber("+86 139-1234-5678")).toString());
        assertEquals("12人标记为房产中介", lookup.queryNumber(lookup.parseNumber("0755 1234 5678")).toString());
        HMTNumber many = lookup.queryNumber(lookup.parseNumber("13800138000"));
        // For this number the source and the tag are checked one by one.
        assertEquals("搜索", many.getSource());
        assertEquals("诈骗电话", many.getTag());
        assertNull(lookup.queryNumber(lookup.parseNumber("13700000000")));
        // Input with no digits gives null rather than throwing.
        assertNull(lookup.queryNumber(lookup.parseNumber("abc")));
    }

    @Test
    public void bundledNumbersAndModuleVersionsAreListed() {
        List numbers = lookup.getPartLocalNumber();
        assertTrue(numbers.contains("02166668888"));
        String versions = lookup.getLocalNumberVersion();
        // Versions are listed as key=version& pairs. Including the trailing & keeps kNumberInfo=1
        // from also matching a version such as kNumberInfo=12, and the string itself serves as the
        // failure message.
        assertTrue(versions, versions.contains("kNumberInfoDef=2&"));
        assertTrue(versions, versions.contains("kNumberInfo=1&"));
    }
}
