/*
 * Tests three groups of static helpers: hex conversion of byte arrays, the shortened counts shown
 * on trees, and lazy list building with identity-based list comparison.
 */
package app.net2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lansano.pearldroid.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Helpers the screens and the sync lean on: hex ids, counts as shown on trees, list building. */
@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {
    @Test
    public void hexGoesBothWaysAndRejectsBadText() {
        // Covers a zero byte, 15 needing a leading zero, and 0xab and 0xff, which are negative as
        // Java bytes yet must print as two unsigned hex digits.
        byte[] bytes = {0, 15, 16, (byte) 0xab, (byte) 0xff};
        assertEquals("000f10abff", DrawableUtils.bytesToHex(bytes));
        assertArrayEquals(bytes, DrawableUtils.hexToBytes("000f10abff"));
        // Upper-case digits decode to the same bytes.
        assertArrayEquals(bytes, DrawableUtils.hexToBytes("000F10ABFF"));
        assertNull(DrawableUtils.hexToBytes(null));
        // Odd-length text cannot form whole bytes and is rejected.
        assertThrows(IllegalArgumentException.class, () -> DrawableUtils.hexToBytes("abc"));
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class, () -> DrawableUtils.hexToBytes("0g"));
        // In "0g" the bad digit g is at index 1, and the message must name that position.
        assertTrue(bad.getMessage(), bad.getMessage().contains("at index 1"));
    }

    @Test
    public void countsAreShortenedWithTheirUnit() {
        // The units are read from the app's strings, so the checks hold whatever text those
        // strings contain.
        String k = RuntimeEnvironment.getApplication().getString(R.string.KILOCOUNT_ABREV);
        String m = RuntimeEnvironment.getApplication().getString(R.string.MEGACOUNT_ABREV);
        assertEquals("0", DrawableUtils.formatCount(0, true));
        // Zero gives null unless the flag asks for it; a negative count gives null even with the
        // flag set.
        assertNull(DrawableUtils.formatCount(0, false));
        assertNull(DrawableUtils.formatCount(-3, true));
        assertEquals("999", DrawableUtils.formatCount(999, false));
        assertEquals("1" + k, DrawableUtils.formatCount(1000, false));
        // 1599 is 1.599 thousand and shows as 1.5, so the digit is cut, not rounded; 12999 below
        // drops the decimal entirely.
        assertEquals("1.5" + k, DrawableUtils.formatCount(1599, false));
        assertEquals("12" + k, DrawableUtils.formatCount(12999, false));
        assertEquals("25" + m, DrawableUtils.formatCount(25_600_000, false));
    }

    @Test
    public void listsAreBuiltLazilyAndComparedByIdentity() {
        assertNull("nothing to add, no list", DrawableUtils.appendToList(null, null));
        // A list is created only when there is an element to add.
        List list = DrawableUtils.appendToList(null, "a");
        assertEquals(List.of("a"), list);
        assertSame("appends to the given list", list, DrawableUtils.appendToList(list, "b"));
        assertEquals(List.of("a", "b"), list);

        assertTrue(DrawableUtils.listsEqual(null, null));
        assertFalse(DrawableUtils.listsEqual(null, new ArrayList()));
        // Elements are compared by identity: a copy holding the same objects matches, while two
        // distinct but equal strings would not.
        assertTrue(DrawableUtils.listsEqual(list, new ArrayList(list)));
        // Same size, equal but not the same elements: different.
        assertFalse(DrawableUtils.listsEqual(List.of(new String("a")), List.of(new String("a"))));
    }
}
