/*
 * Checks that the app's resources match the ids the code depends on, using Robolectric's
 * resources. One test resolves a few numeric ids directly. Another reads every entry of
 * public.xml, derives the expected type from the id's second byte through TYPES, and collects each
 * entry whose resolved type/name differs. A third inflates every field of R.layout and collects
 * failures by their innermost cause. Both loops gather all mismatches before asserting once, so a
 * single run reports every bad id or layout.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids that the code names resolve, under their numbers, to resources of their type; every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /** The type that an id's second byte gives. */
    private static final Map<Integer, String> TYPES = Map.ofEntries(Map.entry(0x01, "anim"),
            Map.entry(0x03, "attr"), Map.entry(0x05, "color"), Map.entry(0x06, "dimen"),
            Map.entry(0x07, "drawable"), Map.entry(0x08, "id"), Map.entry(0x09, "integer"),
            Map.entry(0x0b, "layout"), Map.entry(0x0c, "plurals"), Map.entry(0x0d, "raw"),
            Map.entry(0x0e, "string"), Map.entry(0x0f, "style"), Map.entry(0x11, "xml"));

    /** The application's start calls (getCdnsLocations, getUpdateType) end within the test that made them. */
    @After
    public void endStartCalls() throws InterruptedException {
        AppHost.endCalls();
    }

    @Test
    public void launchIdsResolveUnderTheirNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // The id is checked to be a layout before it is inflated, so a wrong type fails here with
        // a clear message rather than inside the inflater.
        assertEquals("layout", res.getResourceTypeName(2131427543));
        assertNotNull(LayoutInflater.from(context).inflate(2131427543, null));
        // Only positivity is checked: the value's meaning is not asserted.
        assertTrue(res.getInteger(2131296258) > 0);
        assertEquals("style", res.getResourceTypeName(2131689769));
    }

    @Test
    public void everyPinnedIdResolvesToTheTypeOfItsSecondByte() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"").matcher(pub);
        List<String> wrong = new ArrayList<>();
        int count = 0;
        while (m.find()) {
            // Parsed as a long and then cast, so hex ids up to 0xffffffff do not overflow the
            // parse; the cast keeps the low 32 bits.
            int id = (int) Long.parseLong(m.group(3), 16);
            // For example, 0x7f0e0012 shifted right by 16 is 0x7f0e, and masking with 0xff gives
            // 0x0e, which TYPES maps to "string". A byte missing from TYPES gives null, so that
            // entry can never match.
            String expected = TYPES.get((id >> 16) & 0xff);
            String found;
            try {
                found = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // An unresolvable id becomes "nothing", which never equals an expected
                // "type/name", so it is reported instead of aborting the loop.
                found = "nothing";
            }
            if (!found.equals(expected + "/" + m.group(2))) {
                wrong.add(m.group(3) + " " + m.group(2) + ": " + found + ", not " + expected);
            }
            count++;
        }
        // Guards against a vacuous pass: if the pattern stopped matching public.xml's format, the
        // loop would find nothing and `wrong` would be empty.
        assertTrue(count > 1000);
        assertTrue(wrong.toString(), wrong.isEmpty());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        // The same guard for reflection: an empty R.layout would otherwise pass.
        assertTrue(R.layout.class.getFields().length > 100);
        for (Field f : R.layout.class.getFields()) {
            try {
                // Inflating against a parent without attaching lets the root's layout params be
                // resolved, and nothing is added to `parent`.
                assertNotNull(inflater.inflate(f.getInt(null), parent, false));
            } catch (RuntimeException | AssertionError e) {
                // Inflation errors are usually wrapped, so the innermost cause is reported because
                // it names the actual failing element.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(f.getName() + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
