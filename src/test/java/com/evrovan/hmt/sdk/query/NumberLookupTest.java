package com.evrovan.hmt.sdk.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evrovan.hmt.sdk.cache.LocalDatabase;
import com.evrovan.hmt.sdk.manager.HMTNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void queryCommonNamesOfficialNumbers() {
        HMTNumber number = lookup.queryCommon(lookup.parseNumber("10086"));
        assertEquals("中国移动", number.getTag());
        assertEquals("常用号码", number.getSource());
        assertNull(lookup.queryCommon(lookup.parseNumber("13700000000")));
    }

    @Test
    public void queryNumberGivesCrowdTags() {
        assertEquals("56人标记为骚扰电话", lookup.queryNumber(lookup.parseNumber("+86 139-1234-5678")).toString());
        HMTNumber many = lookup.queryNumber(lookup.parseNumber("13800138000"));
        assertEquals("搜索", many.getSource());
        assertNull(lookup.queryNumber(lookup.parseNumber("13700000000")));
    }
}
