/*
 * The stub server is started and NumberLookup and LocalDatabase are initialised before the loop
 * queries them. Each raw number is then put to four sources: the SDK's own parse for its local
 * digits, a RegionDatabase-backed parser for its place, NumberLookup for official and crowd tags,
 * and RemoteNumberQuery for the online answer.
 */
package com.evrovan.hmt.sdk.example;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.net.RemoteNumberQuery;
import com.evrovan.hmt.sdk.query.NumberLookup;
import com.evrovan.sledog.phone.PhoneNumber;
import com.evrovan.sledog.phone.PhoneNumberParser;
import com.evrovan.sledog.region.RegionDatabase;
import com.evrovan.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README example: what a phone app does with the SDK, for each number given in -Dnumbers.
 * Robolectric stands in for the phone and StubServer for the number server. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdExample {

    @Test
    public void lookUpNumbers() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        NumberLookup lookup = NumberLookup.getInstance();
        lookup.init(context);
        LocalDatabase.getInstance().init(context);
        PhoneNumberParser regions = new PhoneNumberParser(new RegionDatabase(context));
        RemoteNumberQuery online = new RemoteNumberQuery(context);

        // With no -Dnumbers property, two numbers are tried. Trimming first keeps a leading space
        // from producing an empty first token in the split.
        for (String raw : System.getProperty("numbers", "10086 13812345678").trim().split("\\s+")) {
            PhoneNumber number = lookup.parseNumber(raw);
            // The same raw text is parsed a second time by the region parser, whose PhoneNumber
            // carries the area and country names.
            PhoneNumber region = regions.parseNumber(raw);
            // When there is no area name, as for a number outside the country, the country name is
            // printed instead.
            String place = region.getAreaName() != null ? region.getAreaName() : region.getCountryName();
            // Any null result prints as "null", because the example only prints and never asserts.
            System.out.println(raw + ": digits " + number.getLocalNumber() + ", region " + place
                    + ", official " + lookup.queryCommon(number) + ", local " + lookup.queryNumber(number)
                    + ", online " + online.query(number.getFullNumber()));
        }
    }
}
