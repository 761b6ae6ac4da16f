/*
 * Static helpers used across the app: list and hex conversion, text and count formatting,
 * soft-keyboard and window input modes, activity launching, FileProvider URIs, network state and
 * URL query building. Most methods are stateless and work only on their arguments. A few reach the
 * running app through SessionManager.instance, whose application and executor must be set before
 * those methods are called. The later, shorter helpers mostly forward to the earlier ones under
 * other names, for example toHex to bytesToHex and formatCount(Context, ...) to formatQuantity.
 */
package app.net2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.locale.LocaleUtils;
import app.search.ui.TabletSearchController;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.ui.search.TabletSearch;
import controller.fragment.FragmentController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import util.files.StreamUtils;

public abstract class DrawableUtils {
    /**
     * Lower-case digits indexed by nibble value 0 to 15, read by bytesToHex.
     */
    public final static char[] HEX_DIGITS = {
            '0', '1', '2', '3','4', '5', '6', '7',
            '8', '9', 'a', 'b','c', 'd', 'e', 'f'
};
    public static boolean sslInitialized;

        /**
         * A null pObj is ignored and pList comes back as given, possibly null. Otherwise a null
         * pList is replaced by a new ArrayList, so callers must keep the returned list rather than
         * their own reference.
         */
        public static List appendToList(List pList, Object pObj)
        {
            if(pObj == null)
            {
                return pList;
            }
            List result = pList;
            if(result == null)
            {
                result = new ArrayList();
            }
            result.add(pObj);
            return result;
        }

        public static boolean listsEqual(List pList1, List pList2)
        {
            // A null list or a size mismatch ends the check here: two nulls count as equal, and
            // any other such pair counts as unequal.
            if(pList1 == null || pList2 == null || pList1.size() != pList2.size())
            {
                return pList1 == pList2;
            }
            for(int i = 0; i < pList1.size(); i++)
            {
                // Elements are compared by identity, not equals. Two distinct but equal strings
                // therefore make the lists differ.
                if(pList1.get(i) != pList2.get(i))
                {
                    return false;
                }
            }

            return true;
        }

        public static boolean startActivitySafely(Context pContext, Intent pIntent)
        {
            // setFlags replaces any flags already on the intent with NEW_TASK alone. NEW_TASK lets
            // a non-activity context, such as the application in openPlayStore, start the
            // activity.
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                PearlUtils.toLogString("opening", pIntent);
                pContext.startActivity(pIntent);
                return true;
            } catch (android.content.ActivityNotFoundException ex) {
                PearlUtils.toLogString("could not open", ex);
                return false;
            }
        }

        public static int hexCharToInt(char pCharacter, int pIndex)
        {
            // Character.digit returns -1 for any character that is not a base-16 digit and accepts
            // both cases of a to f.
            int val = Character.digit(pCharacter, 16);
            if(val == -1)
            {
                throw new IllegalArgumentException("Illegal hexadecimal character " + pCharacter + " at index " + pIndex);
            } else
            {
                return val;
            }
        }

        /**
         * Parses two hex digits per byte, high digit first, and null gives null. For example
         * "0aFf" gives bytes 0x0A and 0xFF (-1 as a Java byte).
         */
        public static byte[] hexToBytes(String pHexString)
        {
            byte[] bytes = null;
            if(pHexString != null)
            {
                char chars[] = pHexString.toCharArray();
                int i = chars.length;
                // An odd length cannot form whole bytes, so it is rejected before the array is
                // allocated.
                if((i & 1) != 0)
                {
                    throw new IllegalArgumentException("Odd number of characters.");
                }
                bytes = new byte[i >> 1];
                int j = 0;
                int k = 0;
                for(; j < i; k++)
                {
                    // j walks the characters two at a time while k walks the bytes. The index
                    // passed to hexCharToInt only feeds its error message.
                    int i1 = hexCharToInt(chars[j], j) << 4;
                    j++;
                    i1 |= hexCharToInt(chars[j], j);
                    j++;
                    bytes[k] = (byte)(i1 & 0xff);
                }

            }
            return bytes;
        }

        public static void disableWindowResize(Activity pActivity)
        {
            // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard
            // opens.
            Assertions.checkNotNullWithMessage(pActivity, "trying to disable window resize on null activity");
            pActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        public static void setAdjustPan(Activity pActivity)
        {
            // ADJUST_PAN shifts the window so the focused field stays visible, instead of resizing
            // the layout.
            pActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    /**
     * Writes two lower-case hex digits per byte, high nibble first: {0x0A, 0xFF} gives "0aff". A
     * null array throws here, which toHex guards against.
     */
    public static String bytesToHex(byte[] pBytes) {
        final int byteCount = pBytes.length;
        final char[] hexChars = new char[byteCount << 1];
        int pos = 0;
        for (int i = 0; i < byteCount; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before the nibbles are
            // split.
            final int value = pBytes[i] & 0xFF;
            // pick the high nibble
            hexChars[pos++] = HEX_DIGITS[value >>> 4];
            // and the low nibble
            hexChars[pos++] = HEX_DIGITS[value & 0xF];
        }
        return new String(hexChars);
    }

    public static boolean isBlank(String pString)
        {
            // Null, empty and whitespace-only strings all count as blank.
            return pString == null || "".equals(pString.trim());
        }

        public static int currentTimeSeconds()
        {
            // Integer division drops the fraction, giving whole seconds since the epoch.
            return (int)(System.currentTimeMillis() / 1000L);
        }

        public static float distance(Point2 pPt1, Point2 pPt2)
        {
            // A missing point yields Integer.MAX_VALUE as a float. Callers comparing distances
            // therefore treat it as farther than any real point.
            if(pPt1 == null || pPt2 == null)
            {
                return 0x7fffffff;
            } else
            {
                float x = pPt2.x - pPt1.x;
                float y = pPt2.y - pPt1.y;
                // Euclidean distance; for example, (0,0) to (3,4) gives sqrt(9 + 16) = 5.
                return (float)Math.sqrt(x * x + y * y);
            }
        }

        public static Drawable getDrawableCompat(Context pContext, int pDrawableId)
        {
            // Resolving against the context's theme applies themed attributes inside the drawable.
            return pContext.getResources().getDrawable(pDrawableId, pContext.getTheme());
        }

        public static float interpolate(float y0, float y0_, float x0, float y1, float y1_, float x1)
        {
            float x2 = 0.0F;
            float d1 = x2 - x0;
            float d2 = x1 - x0;
            float d3 = x1 - x2;

            float h0 = d3 * d3 / d1 / d1;
            float h1 = d2 * d2 / d1 / d1;

            return (d2 * y1_ + (2.0F * d2 / d1 + 1.0F) * y1) * h0
                    + (y0_ * d3 + (1.0F - d3 * 2.0F / d1) * y0) * h1;
    }

        /**
         * Keeps at most one decimal, always rounding down, and drops the decimal when it is zero.
         * For example, 2.97 gives "2.9" and 3.04 gives "3".
         */
        public static String formatFloat(float x)
        {
            String s = null;
            float truncated = (float)Math.floor((double)(x * 10F)) / 10F;
            int xInt = (int)Math.floor(x);
            if(xInt == truncated)
            {
                s = Integer.toString(xInt);
            } else
            {
                s = Float.toString(truncated);
            }
            return s;
        }

        public static String getString2(int pId)
        {
            // Requires SessionManager.instance.application to be set before any call.
            return SessionManager.instance.application.getResources().getString(pId);
        }

        /**
         * Produces short count text with kilo, mega and giga suffixes taken from string resources.
         * Zero gives "0" only when pZeroIsText is set; otherwise zero and negative counts give
         * null.
         */
        public static String formatCount(int pCount, boolean pZeroIsText)
        {
            String s = null;
            if(pZeroIsText && pCount == 0)
            {
                s = "0";
            } else
            if(pCount <= 0)
            {
                s = null;
            } else
            {
                // Worked cases: 999 gives "999"; 1500 gives formatFloat(1.5), i.e. "1.5" plus
                // kilo; 25300 gives "25" plus kilo; 12,000,000 gives "12" plus mega; 150,000,000
                // gives formatFloat(0.15), i.e. "0.1" plus giga. Counts from 10,000 up to
                // 9,999,999 all use the kilo branch, so 2,500,000 gives "2500" plus kilo.
                float f = pCount;
                if(f >= 1E10F)
                {
                    s = Integer.toString((int)Math.floor(f / 1.0E+009F)) + getString2(R.string.GIGACOUNT_ABREV);
                } else
                if(f >= 1E08F)
                {
                    s = formatFloat(f / 1.0E+009F) + getString2(R.string.GIGACOUNT_ABREV);
                } else
                if(f >= 1E07F)
                {
                    s = Integer.toString((int)Math.floor(f / 1000000F)) + getString2(R.string.MEGACOUNT_ABREV);
                } else
                if(f >= 10000F)
                {
                    s = Integer.toString((int)Math.floor(f / 1000F)) + getString2(R.string.KILOCOUNT_ABREV);
                } else
                if(f >= 1000F)
                {
                    s = formatFloat(f / 1000F) + getString2(R.string.KILOCOUNT_ABREV);
                } else
                {
                    s = String.valueOf(pCount);
                }
            }
            return s;
        }

        public static String formatQuantity(Context context, int count, int quantityId) {
            DecimalFormatSymbols formatSimbols = new DecimalFormatSymbols();
            // Using a no-break space as the grouping separator keeps a grouped number such as 1
            // 234 567 from wrapping across lines.
            formatSimbols.setGroupingSeparator('\u00A0');
            // The pattern only sets grouping by threes; longer numbers are still printed in full.
            DecimalFormat formatter = new DecimalFormat("###,###,###,###", formatSimbols);
            String countString = formatter.format(count);
            // for locale code 2 a zero count selects the quantity string of 1
            int actualCount = count;
            if (count == 0 && LocaleUtils.getLocaleCode(context) == 2) {
                actualCount = 1;
            }
            // actualCount picks the plural form, while countString is the format argument that
            // fills the string's placeholder.
            return context.getResources().getQuantityString(quantityId, actualCount, countString);
        }


        public static void openPlayStore() {
            PearlDroidApplication app = SessionManager.instance.application;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the market: scheme first, which only an installed store app handles. When
            // startActivitySafely reports no handler, the same details page is opened over http
            // instead.
            intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
            if (!startActivitySafely(app, intent)) {
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
                startActivitySafely(app, intent);
            }
        }

    static public String replaceSurrogatePairs(String s) {
        if (s==null) return null;
        // Each surrogate pair, i.e. a character outside the Basic Multilingual Plane such as most
        // emoji, becomes one white square U+25A1. Because the string shrinks by one char, i then
        // points at the square and the next check starts after it.
        for(int i = 0; i < s.length()-1; ++i) {
            if(Character.isHighSurrogate(s.charAt(i))
                    && Character.isLowSurrogate(s.charAt(i+1))) {
                s = s.substring(0, i) + "\u25A1" + s.substring(i+2);
            }
        }
        return s;
    }

    public static String getFileUriPath(Uri uri) {
        // A URI without a scheme throws NullPointerException here, before the assertion runs.
        boolean isFile = uri.getScheme().equals("file");
        // Only file: URIs pass this check.
        Assertions.checkTrue("unable to get path for uri " + uri + " because scheme is " + uri.getScheme(), isFile);
        return uri.getPath();
    }

    /**
     * Returns a content URI for the file through FileProvider. On Huawei devices where
     * the lookup fails, the file is first copied to the cache directory.
     * @param context a context with an app id including the authority registered in manifest.xml
     * @param authority the string of the file_paths.xml fileauthority
     * @param file the file to send to fileprovider
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Only Huawei devices get the copy fallback. Elsewhere the lookup runs once and its
        // IllegalArgumentException reaches the caller.
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            PearlUtils.logSerializable("Using a Huawei device Increased likelihood of failure...");
            try {
                return FileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                PearlUtils.logSerializablePair("ANR Risk -- Copying the file the location cache to avoid Huawei 'external-files-path' bug for N+ devices", e);
                File huaweiDir = new File(context.getCacheDir(), "Huawei");
                if (!huaweiDir.exists()) {
                    // mkdir's result is not checked. If the directory cannot be made, opening the
                    // copy fails and lands in the IOException branch below.
                    huaweiDir.mkdir();
                }

                // The copy keeps the original file name, so an earlier copy with that name is
                // overwritten.
                File tempFile = new File(huaweiDir, file.getName());

                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    out = new FileOutputStream(tempFile);
                    StreamUtils.copy(in, out);
                    PearlUtils.toLogString("Completed Android N+ Huawei file copy. Attempting to return the cached file");

                    // This retry can only succeed if the cache directory is among the paths the
                    // provider's authority serves.
                    return FileProvider.getUriForFile(context, authority, tempFile);
                } catch (IOException e1) {
                    PearlUtils.logTagged(e1, "Failed to copy the Huawei file. Re-throwing exception");
                    // A failed copy is turned into the same exception type the first lookup threw,
                    // so callers handle one type.
                    throw new IllegalArgumentException("Huawei devices are unsupported for Android N", e1);
                } finally {
                    // Runs after the return value is computed as well as after any exception, so
                    // both streams are closed on every path.
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                }

            }
        } else {
            return FileProvider.getUriForFile(context, authority, file);
        }
    }

    /**
     * Utility method to hide the keyboard of the edittext
     * that match with the view given in parameter
     */
    /** After its own settings, an editor's web view keeps its contents closed to remote debugging. */
    public static void prepareWebView(WebView webView) {
        // The setting is static, so it covers every WebView in the process, not only the one
        // passed in.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    public static void hideKeyboard(View view) {
        PearlUtils.toLogString("hideKeyboard");
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests a hide without the implicit-only restriction.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        PearlUtils.toLogString("showKeyboard");
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method generally acts only for a focused view; KeyboardTask calls requestFocus
        // first for this reason.
        imm.showSoftInput(view, 0);
    }

    public static void requestFocusWithKeyboard(View view) {
        // focuses the view and shows the keyboard after the popup fade time
        final int ANIMATION_DELAY  = view.getResources().getInteger(R.integer.PopupContentFadeTime);
        // KeyboardTask action 0 is the focus-and-show case; any other action hides the keyboard
        // instead.
        KeyboardTask task = new KeyboardTask(view, 0);
        view.postDelayed(task, ANIMATION_DELAY);
    }
    /**
     * Utility method to check the state of network connectivity
     */
    public static boolean isNetworkConnected(Context context) {

        // A missing connectivity manager and no active network both end as false.
        NetworkInfo networkInfo = DrawableUtils.getActiveNetworkInfo2(context);
        if (networkInfo != null) {
            Assertions.checkNotNull(networkInfo);
            if (networkInfo.isConnected()) return true;
        }
        return false;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        try {
            // If getSystemService returns null, this call throws NullPointerException. That
            // exception is caught below and reported as null network info.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            PearlUtils.logString("unable to get connectivity manager");
            return null;
        }
    }

    /**
     * Builds key=value pairs joined by '&', both sides URL-encoded as UTF-8, in the map's
     * iteration order, which a HashMap does not fix. A null key or value gives an empty side:
     * {q="a b", x=null} gives "q=a+b&x=" in some order. Keys and values must be Strings or the
     * casts throw ClassCastException.
     */
    public static String buildQueryString(HashMap params) {
        StringBuilder query = new StringBuilder();
        Set<String> keys = (Set<String>) params.keySet();
        for (String key : keys) {
            // The '&' goes before every pair except the first.
            if (query.length() > 0) {
                query.append('&');
            }
            String value = (String) params.get(key);
            try {
                query.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                query.append('=');
                query.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException("This method requires UTF-8 encoding support", ex);
            }
        }
        return query.toString();
    }


    // The same helpers under the other names that the callers use.



    /** The clock in milliseconds, cut to an int: differences stay right over about 24 days. */
    public static int now() {
        return (int) System.currentTimeMillis();
    }




    public static String toHex(byte[] pBytes) {
        // Null-tolerant form: null gives null, where bytesToHex would throw.
        return pBytes == null ? null : bytesToHex(pBytes);
    }



    /** The bytes of a hex text, as hexToBytes. */
    public static byte[] toBytes(String pHexString) {
        return pHexString == null ? null : hexToBytes(pHexString);
    }




    public static String formatCount(Context context, int count, int quantityId) {
        // Builds the grouped count text inside the quantity string chosen by count, exactly as
        // formatQuantity does.
        return formatQuantity(context, count, quantityId);
    }











    /** Hides the keyboard of the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used instead. It belongs to the
        // same activity window, so the keyboard can be hidden either way.
        hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }


    /** Shows the keyboard for the activity's focused view, if any. */
    public static void showKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // Without a focused view there is nothing to type into, so no keyboard is requested.
        if (focused != null) {
            showKeyboard(focused);
        }
    }









    /** Takes no second tap of the same gesture: enabled again after the double-tap time (as NavigationBar.selectTab's clicker is, once its step ran). */
    public static void disableView(View view) {
        view.setEnabled(false);
        // The delayed lambda re-enables the view unconditionally, so a view disabled elsewhere in
        // the meantime is turned back on too.
        view.postDelayed(() -> view.setEnabled(true), android.view.ViewConfiguration.getDoubleTapTimeout());
    }

    /**
     * The search field taking the focus ("Search buttons are now shown"): the search buttons' panel opens under it, as the
     * bar's search button opens it (ViewActionListener 10), unless it is open; the field stays, to take the keys.
     */
    public static void hideView(TabletSearch field) {
        NavigationDispatcher executor = SessionManager.instance.executor;
        FragmentController current = executor.getCurrentFragmentController();
        // The tag check keeps a second TabletSearchController from being pushed while one is
        // already current. The cast requires field.activity to be a BaseFragmentActivity.
        if (current == null || !current.tag.equals("TabletSearchFragment")) {
            executor.pushFragmentController((BaseFragmentActivity) field.activity, new TabletSearchController("TabletSearchFragment"));
        }
    }

    /** The SDK level the app runs on. */
    public static final int version = Build.VERSION.SDK_INT;

    /** The text that the gateway sent as bytes (UTF-8). */
    public static String encode(byte[] bytes) {
        // Malformed UTF-8 sequences become the replacement character rather than throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The bytes (UTF-8) that the gateway takes for a text. */
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The MD5 hash of a text, as 32 hex digits (the gateway hashes logos the same way). */
    public static String computeHash(String text) {
        // String.valueOf turns null into the text "null", so a null input hashes those four
        // letters instead of throwing.
        return HashUtils.md5Hex(String.valueOf(text));
    }

    /** A title on one line: line breaks and tabs become spaces, and the ends are trimmed. */
    public static String sanitize(String title) {
        // A run of breaks and tabs collapses into one space, so "A\r\n\tB" gives "A B". A null
        // title throws NullPointerException.
        return title.replaceAll("[\\r\\n\\t]+", " ").trim();
    }

    /** The text an in-place edit saves: trimmed. */
    public static String normalizeText(String text) {
        return text.trim();
    }

    /** Whether a title may be broken into lines after this character. */
    public static boolean isSeparator(String character) {
        // contains matches substrings, so a multi-character argument such as "/," also counts as a
        // separator.
        return character.trim().isEmpty() || "-/,;:.!?".contains(character);
    }
}
