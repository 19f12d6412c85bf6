/*
 * Supplies the bundled version records read from the update.xml asset, parsed once into a static
 * cache shared by all callers. Each call returns the cached record for the key, or a new
 * VersionRecord built from the key alone when none exists.
 */
package com.evrovan.sledog.update2;

import android.content.Context;

import com.evrovan.sledog.core.util.StreamUtils;
import com.evrovan.sledog.update.version.VersionRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UpdateXmlParser {
    /**
     * While it stays empty, for example after a parse that failed before storing any record, each
     * call reads the asset again.
     */
    private static ConcurrentHashMap cache = new ConcurrentHashMap();
    private static String updateFileName = "update.xml";
    
    public static VersionRecord getUpdateItem(Context ctx, String key) {
        VersionRecord versionRecord = null;
        if (cache.isEmpty()) {
            InputStream is = null;
            try {
                is = ctx.getAssets().open(updateFileName);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(is, "UTF-8");
                long date = 0L;
                // These hold the latest date, key and version seen and are not reset between
                // items, so an item missing a date tag inherits the previous item's date.
                String targetKey = null;
                String version = null;
                int event = parser.getEventType();
                
                while(event != XmlPullParser.END_DOCUMENT) {
                    switch(event) {
                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            if ("date".equals(tag)) {
                                // nextText reads the element's text; the date is parsed as a long
                                // and passed to new Date, so it is in milliseconds.
                                date = Long.parseLong(parser.nextText());
                            }
                            if ("key".equals(tag)) {
                                targetKey = parser.nextText();
                            }
                            if ("version".equals(tag)) {
                                version = parser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // A record is stored when an updateItem element closes, keyed by the
                            // key seen so far; a repeated key replaces the earlier record.
                            if ("updateItem".equals(parser.getName())) {
                                VersionRecord item = new VersionRecord(targetKey, version, new Date(date));
                                cache.put(targetKey, item);
                            }
                            break;
                        default:
                            break;
                    }
                    
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                // A parse error keeps the records stored before it, and the lookup below still
                // runs.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }
        
        VersionRecord record = (VersionRecord)cache.get(key);
        if (record == null) {
            versionRecord = new VersionRecord(key);
        } else {
            versionRecord = record;
        }
        return versionRecord;
    }
}
