/*
 * DataHelper is tested three ways: built from the app's resources with only the environment string
 * swapped, built straight from a Properties object, and used as a thumbnail cache. The first
 * checks which flags each environment turns on, the second how missing or malformed values fall
 * back, and the third how cached bitmaps are found, expire and are refused.
 */
package app.data3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.sprite.BitmapCache;
import app.sprite.CachedBitmap;
import app.tree.NodeId;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings the app runs with (chosen by the "environment" string) and the thumbnail cache. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /** The app's resources, but with another "environment" string. */
    private static Resources withEnvironment(String environment) {
        // Copies the real assets, display metrics and configuration, so every resource except the
        // environment string reads as it does in the app.
        Resources app = RuntimeEnvironment.getApplication().getResources();
        return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only the environment id is answered with the given text; every other id goes to
                // the app's own resources.
                return id == com.lansano.pearldroid.R.string.environment ? environment : app.getString(id);
            }

            @Override
            public InputStream openRawResource(int id) {
                // Raw resources are passed through as well, so any raw file opened through this
                // object is the app's own.
                return app.openRawResource(id);
            }
        };
    }

    @Test
    public void environmentPicksItsSettingsAndUnknownOnesFallToTheDefault() {
        DataHelper local = new DataHelper(withEnvironment("local"));
        assertTrue(local.getBooleanProperty("islocal"));
        assertFalse(local.getBooleanProperty("isdev"));

        DataHelper dev = new DataHelper(withEnvironment("dev"));
        assertTrue(dev.getBooleanProperty("isdev"));
        assertFalse(dev.getBooleanProperty("islocal"));

        // preprod and any other value: neither local nor dev, no developer options.
        for (String other : new String[] {"preprod", "prod", ""}) {
            // The empty string is included to show that an unset environment gets the same default
            // as an unknown name.
            DataHelper helper = new DataHelper(withEnvironment(other));
            assertFalse(other, helper.getBooleanProperty("islocal"));
            assertFalse(other, helper.getBooleanProperty("isdev"));
            assertFalse(other, helper.getBooleanProperty("developer.options.enabled"));
            // All of these share one website URL, the default's.
            assertEquals(other, "http://127.0.0.1:8631/", helper.getWebsiteUrl());
        }
    }

    @Test
    public void settingsFallBackToTheirDefaultsOnMissingOrBadValues() {
        Properties settings = new Properties();
        settings.setProperty("sync.period", "30");
        settings.setProperty("bad.period", "30s");
        settings.setProperty("upper", "TRUE");
        settings.setProperty("yes", "yes");
        DataHelper helper = new DataHelper(settings, 4);

        // "30" parses to 30, while "30s" is not a whole number and, like a missing key, yields the
        // 1800 passed as default.
        assertEquals(30L, helper.getLongProperty(1800L, "sync.period"));
        assertEquals(1800L, helper.getLongProperty(1800L, "bad.period"));
        assertEquals(1800L, helper.getLongProperty(1800L, "missing"));
        // "TRUE" reads as true, so case is ignored, but "yes" does not count as true.
        assertTrue(helper.getBooleanProperty("upper"));
        assertFalse(helper.getBooleanProperty("yes"));
        assertFalse(helper.getBooleanProperty("missing"));
        // These settings hold no website URL, and none is made up.
        assertNull(helper.getWebsiteUrl());
    }

    @Test
    public void thumbnailsAreServedForFifteenMinutesThenDropped() throws Exception {
        DataHelper cache = new DataHelper(0);
        NodeId node = new NodeId(42);
        Bitmap thumbnail = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        assertNull("no node, no thumbnail", cache.getCachedThumbnail(null));
        assertNull("nothing cached yet", cache.getCachedThumbnail(node));
        cache.cacheThumbnail(node, thumbnail);
        // A fresh NodeId with the same number finds the bitmap, so the cache is keyed by id
        // equality, not by the key object.
        assertSame("ids are equal by value", thumbnail, cache.getCachedThumbnail(new NodeId(42)));

        // The same entry, cached 15 minutes ago: expired, and removed.
        CachedBitmap entry = ((BitmapCache) cache.target).get(node);
        Field timestamp = CachedBitmap.class.getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        // Backdates the private timestamp to exactly 15 minutes before now; the next lookup must
        // treat that age as expired.
        timestamp.setLong(entry, System.currentTimeMillis() - 15 * 60 * 1000);
        assertNull(cache.getCachedThumbnail(node));
        // Expiry deletes the entry from the underlying cache instead of only hiding it.
        assertNull("the expired entry is removed", ((BitmapCache) cache.target).get(node));

        // A recycled bitmap can no longer be drawn: it is not cached.
        Bitmap recycled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // Caching a recycled bitmap under a node stores nothing that can be served: the lookup
        // gives null.
        cache.cacheThumbnail(node, recycled);
        assertNull(cache.getCachedThumbnail(node));
    }
}
