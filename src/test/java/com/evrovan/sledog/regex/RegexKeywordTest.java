/*
 * Tests two rule sets with NumberLookup initialised before each test. RegexUrlFilter finds the
 * rule matching a message and a second text, and KeywordStore feeds KeywordMatcher's weight totals
 * per category. Both are built from their update items and must pass tryInit before use. The
 * update helper passes encoded text through applyUpdate, and a freshly built object then shows
 * whether the new version was taken.
 */
package com.evrovan.sledog.regex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.hmt.sdk.query.NumberLookup;
import com.evrovan.sledog.core.util.codec.DataEncoder;
import com.evrovan.sledog.core.util.transform.TransformCodec;
import com.evrovan.sledog.regex.keyword.KeywordMatcher;
import com.evrovan.sledog.regex.keyword.KeywordStore;
import com.evrovan.sledog.update.VersionedInitializer;
import com.evrovan.sledog.update.version.SyncRequest;
import com.evrovan.sledog.update.version.VersionRecord;
import com.evrovan.sledog.update2.UpdateXmlParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegexKeywordTest {
    /**
     * A prize message shared by the tests: it matches the bundled prize rule and is the message
     * the updated rule must take over.
     */
    private static final String PRIZE = "恭喜中奖，请凭短信领取";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        NumberLookup.getInstance().init(ctx);
    }

    private RegexUrlFilter filter() {
        RegexUrlFilter filter = new RegexUrlFilter(ctx, UpdateXmlParser.getUpdateItem(ctx, "kRegex"));
        assertTrue(filter.tryInit());
        return filter;
    }

    private KeywordStore store() {
        KeywordStore store = new KeywordStore(ctx, ctx.getFilesDir().getPath(),
                UpdateXmlParser.getUpdateItem(ctx, "kKeyword"));
        assertTrue(store.tryInit());
        return store;
    }

    private String match(KeywordStore store, String... queries) {
        return KeywordMatcher.match(store, queries).toString();
    }

    /** Accepts an update file as the update server sends it: gzip(XOR(text)). */
    private boolean update(VersionedInitializer data, String version, String text) throws IOException {
        File file = File.createTempFile("update", ".data", ctx.getCacheDir());
        Files.write(file.toPath(), new DataEncoder().encode(TransformCodec.apply(text.getBytes(UTF_8))));
        // The remote record keeps the local key, takes the given version and carries the current
        // date, and it is sent alongside the installed record.
        VersionRecord remote = new VersionRecord(data.getRecord().getKey(), version, new Date());
        return data.applyUpdate(new SyncRequest(data.getRecord(), remote, file.getPath()));
    }

    @Test
    public void firstRuleMatchingWholeTextSecondTextFirst() {
        RegexUrlFilter filter = filter();
        // A rule matches only when it covers the whole text: the same words after a greeting give
        // null.
        assertEquals("\\d{6}是您的验证码.*", filter.findMatchingRule("123456是您的验证码，请勿泄露", "").getPattern());
        assertNull(filter.findMatchingRule("您好，123456是您的验证码", ""));
        // The second text is tried first, so the promo URL rule wins even though the prize text
        // also has a matching rule.
        assertEquals("http://[a-z0-9.]+/promo.*",
                filter.findMatchingRule(PRIZE, "http://shop.example/promo?id=1").getPattern());
        // A 799-character second text still lets the first text match, but at 800 characters the
        // call gives null altogether.
        char[] text2 = new char[799];
        Arrays.fill(text2, 'x');
        assertEquals(".*中奖.*领取.*", filter.findMatchingRule(PRIZE, new String(text2)).getPattern());
        assertNull(filter.findMatchingRule(PRIZE, new String(text2) + "x"));
    }

    @Test
    public void keywordWeightsAddUpPerCategory() throws IOException {
        // udelkey.txt lists keywords to drop, one per CRLF line, and it is written before the
        // store is built so that the store reads it.
        Files.write(new File(ctx.getFilesDir(), "udelkey.txt").toPath(), "领奖\r\n".getBytes(UTF_8));
        KeywordStore store = store();
        // 中奖 counts once and the deleted 领奖 not at all: either would bring category 2 to 100
        assertEquals("{1=40, 2=50, 3=20}", match(store, "贷款优惠", "中奖了", "又中奖", "领奖"));
        // the longest keyword at a query's end wins; the first total of 100 or more ends the count
        assertEquals("{1=120}", match(store, "代开发票", "贷款", "中奖"));
        // Plain keywords come back in their listed order.
        assertEquals(Arrays.asList("退订", "回复td"), new ArrayList<>(store.getPlainKeywords()));
    }

    @Test
    public void acceptedUpdateIsReadOnNextStartWhenNewer() throws IOException {
        // Version 1 is accepted, but a rebuilt filter still uses the bundled prize rule, so
        // version 1 was not newer than what the filter already had.
        assertTrue(update(filter(), "1", "恭喜.*\t1\n"));
        assertEquals(".*中奖.*领取.*", filter().findMatchingRule(PRIZE, "").getPattern());
        // Version 2 is newer, so the rebuilt filter reads only its one rule: the prize text
        // matches 恭喜.*, and the verification rule is gone.
        assertTrue(update(filter(), "2", "恭喜.*\t1\n"));
        RegexUrlFilter filter = filter();
        assertEquals("恭喜.*", filter.findMatchingRule(PRIZE, "").getPattern());
        assertNull(filter.findMatchingRule("123456是您的验证码", ""));

        // The keyword line is keyword, weight and category. After the update, 红包 weighs 30 in
        // category 4, and 贷款 no longer counts.
        assertTrue(update(store(), "2", "红包\t30\t4\n"));
        assertEquals("{4=30}", match(store(), "抢红包", "贷款"));
    }
}
