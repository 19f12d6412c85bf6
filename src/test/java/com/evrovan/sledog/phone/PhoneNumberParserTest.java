/*
 * Tests PhoneNumberParser over a RegionDatabase built from the app. Each raw number is parsed and
 * its match type, full number, area code and area name are compared. The types seen are 0 for no
 * match, 1 for mobiles, 2 for landlines and 3 for international numbers, and the last test queries
 * the database directly for a region name.
 */
package com.evrovan.sledog.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrovan.sledog.region.RegionDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberParserTest {
    private RegionDatabase database;
    private PhoneNumberParser parser;

    @Before
    public void init() {
        database = new RegionDatabase(RuntimeEnvironment.getApplication());
        parser = new PhoneNumberParser(database);
    }

    /**
     * Each assertion carries the raw number as its message, so a failure names the input.
     */
    private void assertParsed(String raw, int type, String fullNumber, String areaCode, String areaName) {
        PhoneNumber number = parser.parseNumber(raw);
        assertEquals(raw, type, number.getMatchType());
        assertEquals(raw, fullNumber, number.getFullNumber());
        assertEquals(raw, areaCode, number.getAreaCode());
        assertEquals(raw, areaName, number.getAreaName());
    }

    @Test
    public void mobileNumberGetsTheCityOfItsBlock() {
        assertParsed("13812345678", 1, "13812345678", "021", "上海");
        // The +86 and the spaces are stripped first, and the mobile takes the area of its number
        // block.
        assertParsed("+86 186 0000 1111", 1, "18600001111", "0755", "深圳");
    }

    @Test
    public void mobilePrefixWithoutDataIsNoMatch() {
        // no region file for 137, and block 1999 lies past the end of the 138 file
        assertParsed("13712345678", 0, "13712345678", null, null);
        assertParsed("13819990000", 0, "13819990000", null, null);
    }

    @Test
    public void landlinesSplitTheirAreaCode() {
        assertParsed("02112345678", 2, "02112345678", "021", "上海");
        assertParsed("0755 1234 5678", 2, "075512345678", "0755", "深圳");
        // The national 0 is added back after +86 is removed: "+86 10 8765 4321" gives 01087654321
        // with area code 010.
        assertParsed("+86 10 8765 4321", 2, "01087654321", "010", "北京");
        // Eight digits with no area code still count as a landline, but with no area code or name.
        assertParsed("12345678", 2, "12345678", null, null);
    }

    @Test
    public void internationalNumbersGetTheirCountry() {
        PhoneNumber uk = parser.parseNumber("+44 20 7946 0000");
        assertEquals(3, uk.getMatchType());
        assertEquals("44", uk.getCountryCode());
        assertEquals("英国", uk.getCountryName());
        PhoneNumber hk = parser.parseNumber("00852 2345 6789");
        assertEquals(3, hk.getMatchType());
        assertEquals("中国香港", hk.getCountryName());
    }

    @Test
    public void noDigitsIsNoMatch() {
        PhoneNumber number = parser.parseNumber("abc");
        assertEquals(0, number.getMatchType());
        // With no digits there is no full number, so getFullNumber is null, not an empty string.
        assertNull(number.getFullNumber());
    }

    @Test
    public void regionNameOfAreaCode() {
        assertEquals("深圳", database.getRegionName("0755"));
        // An area code missing from the data gives null.
        assertNull(database.getRegionName("0999"));
    }
}
