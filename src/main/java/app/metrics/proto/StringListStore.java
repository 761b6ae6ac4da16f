package app.metrics.proto;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.regex.Pattern;

/**
 * A list of strings kept in the preferences under key, each item followed by separator; the items
 * are read back when the store is made, and DispatchRunnable writes them out.
 */
public final class StringListStore {
    public final Object prefs;
    public final Object key;
    public final Object separator;
    public final ArrayDeque<String> items = new ArrayDeque<>();

    public StringListStore(SharedPreferences prefs, String key, String separator) {
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
        String stored = prefs.getString(key, "");
        if (!TextUtils.isEmpty(stored)) {
            for (String item : stored.split(Pattern.quote(separator), -1)) {
                if (!TextUtils.isEmpty(item)) {
                    items.add(item);
                }
            }
        }
    }
}
