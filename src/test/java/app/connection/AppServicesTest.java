package app.connection;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import app.selection.LongTriple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The file cache's sizes: usable space, cache size and clean-up limit, from the external storage's size. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void cacheSizesFollowTheDiskWithinTheirLimits() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        LongTriple none = AppServices.getCacheConfig(context);
        assertEquals(0L, none.first);
        assertEquals(0L, none.second);
        assertEquals(0L, none.third);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = context.getExternalFilesDir(null).getPath();

        // A small disk: 40 MB (10000 blocks of 4 KB), 20 MB available. 10% is kept free, caches take 5%.
        ShadowStatFs.registerStats(path, 10000, 5000, 5000);
        LongTriple small = AppServices.getCacheConfig(context);
        assertEquals(20_480_000L - 4_096_000L, small.first);
        assertEquals(2_048_000L, small.second);
        assertEquals(2_048_000L, small.third);

        // A 4 GB disk with 300 MB available: 100 MB kept free, a 100 MB cache, cleaned past 20 MB.
        ShadowStatFs.registerStats(path, 1_000_000, 76_800, 76_800);
        LongTriple large = AppServices.getCacheConfig(context);
        assertEquals(200 * MB, large.first);
        assertEquals(100 * MB, large.second);
        assertEquals(20 * MB, large.third);

        // Less available than the space kept free: nothing usable, never negative.
        ShadowStatFs.registerStats(path, 1_000_000, 1000, 1000);
        assertEquals(0L, AppServices.getCacheConfig(context).first);
    }
}
