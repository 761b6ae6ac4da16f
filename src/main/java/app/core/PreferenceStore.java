/*
 * Keeps typed values in the private SharedPreferences file named by SHARED_PREFERENCES_NAME,
 * behind a static in-memory cache. Reads fill the cache on first access and are answered from it
 * afterwards. Writes update the cache and apply an editor, and removals clear both. The
 * ForCurrentUser variants and store first turn the key into a per-user key through userKey, so one
 * name holds a separate value for each user.
 */
package app.core;

import app.assertions.Assertions;
import app.cache2.UserDao;
import app.cache2.UserRecord;
import app.database.PearlUtils;
import app.state.UserSpaces;
import app.tree.NodeId;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansano.pearldroid.application.PearlDroidApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

abstract public class PreferenceStore {

	public static final String SHARED_PREFERENCES_NAME = "Pearltrees";
	/**
	 * Maps full keys, user suffix included, to the last value read or written through this class.
	 */
	public static final HashMap cache = new HashMap();
	
	// HELPING METHODS //
	public static void remove(String key) {
		cache.remove(key);
		SharedPreferences.Editor editor = SessionManager.instance.application.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // apply writes to disk in the background. The cache entry is already gone, so the next
        // getValue rereads SharedPreferences and gets the caller's default.
        editor.apply();
	}
	
	public static void removeForCurrentUser(String key) {
		key = userKey(key);
	    remove(key);
	}
	
	public static Object getValue(Object defaultValue, String key) {
        try {
            // Only the first read of a key touches SharedPreferences. The result, including the
            // default when the key is absent, is cached, so later calls return it whatever default
            // they pass.
            if (!cache.containsKey(key)) {
                SharedPreferences sharedPreferences = SessionManager.instance.application.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

                Object value;
                // The getter is picked by the default's runtime type, so the default must be
                // non-null and of a listed type. Anything else, null included, reaches the
                // RuntimeException below.
                if (defaultValue instanceof Integer) {
                    value = sharedPreferences.getInt(key, (Integer) defaultValue);
                } else if (defaultValue instanceof Long) {
                    value = sharedPreferences.getLong(key, (Long) defaultValue);
                } else if (defaultValue instanceof Boolean) {
                    value = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                } else if (defaultValue instanceof Float) {
                    value = sharedPreferences.getFloat(key, (Float) defaultValue);
                } else if (defaultValue instanceof String) {
                    String defaultString = (String) defaultValue;
                    value = sharedPreferences.getString(key, defaultString);
                } else if (defaultValue instanceof Set) {
                    @SuppressWarnings("unchecked")
                    Set<String> defaultStringSet = (Set<String>) defaultValue;
                    value = sharedPreferences.getStringSet(key, defaultStringSet);
                } else {
                    throw new RuntimeException("Unsupported type for shared preference value with key " + key
                            + ". Consider using a primitive type or String.");
                }

                cache.put(key, value);
            }
            return cache.get(key);
        } catch (ClassCastException e) {
            PearlUtils.logWithPair(key, ". Clearing it. This might indicate a bug.",
                    "Incorrect data found in the shared preferences storage for key ");
            remove(key);
            return defaultValue;
        }
    }
	
	public static Object getValueForCurrentUser(String key, Object defaultValue){
		return getValue(defaultValue, userKey(key));
	}
	
	/**
	 * Only checks that the key exists, whatever its value, and reads SharedPreferences directly
	 * without the cache.
	 */
	public static boolean hasShownSlideshow() {
		return SessionManager.instance.application.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .contains("HAS_SHOWN_TRANSITION_SLIDESHOW");
	}

	public static void putInEditor(String key, Object object, SharedPreferences.Editor editor) {
		// The cache is written first, so a later getValue returns this object without rereading
		// storage.
		cache.put(key, object);

	    if (object instanceof Integer) {
	        editor.putInt(key, (Integer) object);
	    } else if (object instanceof Long) {
	        editor.putLong(key, (Long) object);
	    } else if (object instanceof Boolean) {
	        editor.putBoolean(key, (Boolean) object);
	    } else if (object instanceof Float) {
	        editor.putFloat(key, (Float) object);
	    } else if (object instanceof String) {
	        editor.putString(key, (String) object);
	    } else if (object instanceof Set) {
	    	@SuppressWarnings("unchecked")
	    	Set<String> stringSet = (Set<String>) object;
	        editor.putStringSet(key, stringSet);
	    } else {
	        throw new RuntimeException("wrong type for shared preference value " + object);
	    }
	}
	
	// Appends the current user's id to the key; falls back to the stored user when no session user is set
	public static String userKey(String key){
		SessionManager sessionManager = SessionManager.instance;
        UserSpaces user = sessionManager.currentUser;

        Integer userId;
        // The fallback reads the user row with id 1 from UserDao. The DAO is closed in the finally
        // block even if the lookup throws.
        if (user == null || user.key == null) {
            PearlDroidApplication application = sessionManager.application;
            PearlUtils.toLogString("getUserForReadOnly");
            UserDao userDao = UserDao.getInstance(application);
            userDao.openReadable();
            UserRecord record;
            try {
                record = (UserRecord) userDao.findById(1L);
            } finally {
                userDao.close2();
            }
            userId = record != null ? record.toUserAmf().userId : null;
        } else {
            userId = NodeId.toInteger(user.key);
        }

        Assertions.checkNotNullWithMessage(userId, "no current user");
        // For example, key "SORT" with user id 42 gives "SORT42"; the id is appended with no
        // separator.
        return key + userId;
	}
	
	public static void putValue(Object object, String key) {
        // A null value removes the key instead of storing it.
        if (object == null) {
            remove(key);
        } else if (!cache.containsKey(key) || !cache.get(key).equals(object)) {
            SharedPreferences.Editor editor = SessionManager.instance.application
                    .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit();
            putInEditor(key, object, editor);
            editor.apply();
        }
    }

	// Typed shorthands; each value is kept for the current user.



	public static void store(String key, long value) {
		putValueForCurrentUser(key, value);
	}

	public static void store(String key, Set<String> value) {
		putValue(value, userKey(key));
	}


	public static void putValueForCurrentUser(String key, Serializable object) {
		key = userKey(key);
		putValue(object, key);
	}
	
	
}
