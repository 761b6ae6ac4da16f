/*
 * Static helpers that turn small integer codes into view visibility changes, locale codes,
 * language tags, tracking parameter names, image file names, sort values and share type names,
 * plus a few map, string and assertion helpers. Each code table is a plain switch. A code outside
 * the listed cases throws: most tables use throw null, which raises NullPointerException, and the
 * others raise IllegalArgumentException or RuntimeException. The locale codes 1 to 4 that
 * getLocaleCode returns are the same codes that getLanguageCode, normalizeLocale and
 * isFrenchLocale accept. No method keeps state between calls.
 */
package app.data;

import app.encoding.tags.FieldTag;

import app.platform.AndroidUtils;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.G_2;
import androidx.fragment.app.q_2;

import app.core.PreferenceStore;
import app.database.PearlUtils;
import app.assertions.Assertions;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.util.BitUtils;


/**
 * Declared abstract and holds only static methods, so callers reach everything through the class
 * name.
 */
public abstract class AppUtils {
    /**
     * Converts visibilityType to its ordinal and acts on it: ordinal 0 detaches the view from its
     * parent, 1 makes it VISIBLE, 2 GONE and 3 INVISIBLE. Any other ordinal leaves the view
     * unchanged.
     */
    public static final void    applyVisibility(View view, int visibilityType) {
        int state = BitUtils.ordinal(visibilityType);

        if (state != 0) {
            if (state == 1) {
                if (G_2.C(2)) {
                    Objects.toString(view);
                }

                view.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                if (G_2.C(2)) {
                    Objects.toString(view);
                }

                view.setVisibility(View.GONE);
            } else if (state == 3) {
                if (G_2.C(2)) {
                    Objects.toString(view);
                }

                view.setVisibility(View.INVISIBLE);
            }
        } else {
            // A view with no parent is left as it is, so a second call with ordinal 0 does
            // nothing.
            ViewGroup container = (ViewGroup) view.getParent();

            if (container != null) {
                if (G_2.C(2)) {
                    view.toString();
                    container.toString();
                }

                container.removeView(view);
            }
        }
    }

    /**
     * Maps the View constants VISIBLE (0), INVISIBLE (4) and GONE (8) to the state codes 2, 4 and
     * 3. Any other int throws IllegalArgumentException.
     */
    public static int visibilityToState(int visibility) {
        int state;

        switch (visibility) {
            case 0: {
                state = 2;
                break;
            }
            case 4: {
                state = 4;
                break;
            }
            case 8: {
                state = 3;
                break;
            }
            default: {
                throw new IllegalArgumentException(c0_2.messageWithValue(visibility, "Unknown visibility "));
            }
        }

        return state;
    }

    /**
     * A view that is VISIBLE but fully transparent (alpha 0.0) reports state 4, the same code as
     * INVISIBLE. Every other view goes through visibilityToState, so a GONE view gives 3.
     */
    public static int getViewState(View view) {
        int state;

        if (view.getAlpha() == 0.0F && view.getVisibility() ==
                0) {
            state = 4;
        } else {
            state = visibilityToState(view.getVisibility());
        }

        return state;
    }

    /**
     * Linear search over BitUtils.values(3) for the first state whose ordinal equals targetValue.
     * It returns the state itself, not its position, and throws RuntimeException "invalid index"
     * when nothing matches.
     */
    public static int findStateForValue(int targetValue) {
        int[] states = BitUtils.values(3);
        int numStates = states.length;

        for (int idx = 0; idx < numStates; ++idx) {
            int state = states[idx];
            int stateValue = BitUtils.ordinal(state);

            if (stateValue == targetValue) {
                return state;
            }
        }

        throw new RuntimeException("invalid index");
    }

    /**
     * Same search over BitUtils.values(2), failing with "invalid value" instead. A value taken
     * from one state set must be looked up in that same set.
     */
    public static int findStateForIndex(int targetValue) {
        int[] states = BitUtils.values(2);
        int numStates = states.length;

        for (int idx = 0; idx < numStates; ++idx) {
            int state = states[idx];
            int stateValue = BitUtils.ordinal(state);

            if (stateValue == targetValue) {
                return state;
            }
        }

        throw new RuntimeException("invalid value");
    }

    /**
     * Reads the application_settings_locale_name string and matches it exactly and
     * case-sensitively: ENGLISH gives 1, FRENCH 2, SPANISH 3 and ITALIANO 4. Any other name throws
     * IllegalArgumentException, so a new value of that resource needs a new branch here.
     */
    public static int getLocaleCode(Context context) {
        int localeCode;
        String localeName = context.getResources().getString(R.string.application_settings_locale_name);

        // A null name ends the call with NullPointerException before any comparison is made.
        if (localeName == null) {
            throw new NullPointerException("Name is null");
        } else {
            if (localeName.equals("ENGLISH")) {
                localeCode = 1;
            } else if (localeName.equals("FRENCH")) {
                localeCode = 2;
            } else if (localeName.equals("SPANISH")) {
                localeCode = 3;
            } else {
                if (!localeName.equals("ITALIANO")) {
                    throw new IllegalArgumentException("No enum constant com.lansano.pearldroid.model.locale.BroLocale.".concat(localeName));
                }
                localeCode = 4;
            }
        }

        return localeCode;
    }

    // 1: sync on any network, 2: sync on Wi-Fi only, 3: no automatic sync
    public static int getAutoSyncMode(Context c) {
        // Starts at 3, so a missing account, sync being off, or a RuntimeException all fall back
        // to no automatic sync.
        int mode = 3;
        try {
            Account account = AndroidUtils.getAccount(c, true);
            // With no account, auto sync counts as off; the Wi-Fi preference is still read but has
            // no effect.
            boolean isAutoSyncOn = account != null?ContentResolver.getSyncAutomatically(account, c
                                                       .getString(R.string.sync_provider)):false;
            boolean isWifiOnlySync = (Boolean) PreferenceStore.getValue(Boolean.FALSE, "WIFI_ONLY");
            if (isAutoSyncOn) {
                // Example: auto sync on with WIFI_ONLY true gives 2, and auto sync on with
                // WIFI_ONLY false or unset gives 1.
                mode = isWifiOnlySync?2:1;
            }
        } catch (RuntimeException e) {
            // The failure is only logged. The caller still gets 3 and cannot tell this case apart
            // from sync being switched off.
            PearlUtils.logString("unable to get autoSyncSettings");
        }
        return mode;
    }

    /**
     * True only when getLocaleCode returns 2 (FRENCH). It throws for the same unknown names that
     * getLocaleCode rejects.
     */
    public static boolean isFrenchLocale(Context context) {
        boolean localeFrench = getLocaleCode(context) == 2;

        return localeFrench;
    }

	/**
	 * Maps codes 1 to 46 to fixed query-parameter names, one per code; for example 4 gives
	 * "action_name" and 46 gives "send_image". Codes 9 and 23 differ only by the leading
	 * underscore. Zero, negative values and anything above 46 end in NullPointerException.
	 */
	public static String getTrackingParamName(int param) {
		String paramName;

		switch (param) {
			case 1:
				paramName = "idsite";
				break;

			case 2:
				paramName = "rec";
				break;

			case 3:
				paramName = "url";
				break;

			case 4:
				paramName = "action_name";
				break;

			case 5:
				paramName = "_id";
				break;

			case 6:
				paramName = "rand";

				break;
			case 7:
				paramName = "apiv";

				break;
			case 8:
				paramName = "urlref";

				break;
			case 9:
				paramName = "_cvar";

				break;
			case 10:
				paramName = "_idvc";

				break;
			case 11:
				paramName = "_viewts";

				break;
			case 12:
				paramName = "_idts";

				break;
			case 13:
				paramName = "_rcn";

				break;
			case 14:
				paramName = "_rck";

				break;
			case 15:
				paramName = "res";

				break;
			case 16:
				paramName = "h";

				break;
			case 17:
				paramName = "m";

				break;
			case 18:
				paramName = "s";

				break;
			case 19:
				paramName = "ua";

				break;
			case 20:
				paramName = "lang";

				break;
			case 21:
				paramName = "uid";

				break;
			case 22:
				paramName = "new_visit";

				break;

			case 23:
				paramName = "cvar";

				break;

			case 24:
				paramName = "link";

				break;
			case 25:
				paramName = "download";

				break;
			case 26:
				paramName = "search";

				break;
			case 27:
				paramName = "search_cat";

				break;
			case 28:
				paramName = "search_count";

				break;
			case 29:
				paramName = "idgoal";

				break;
			case 30:
				paramName = "revenue";

				break;
			case 31:
				paramName = "cdt";

				break;
			case 32:
				paramName = "c_n";

				break;
			case 33:
				paramName = "c_p";

				break;
			case 34:
				paramName = "c_t";

				break;
			case 35:
				paramName = "c_i";

				break;

			case 36:
				paramName = "e_c";

				break;

			case 37:
				paramName = "e_a";

				break;

			case 38:
				paramName = "e_n";

				break;

			case 39:
				paramName = "e_v";

				break;

			case 40:
				paramName = "ec_items";

				break;
			case 41:
				paramName = "ec_tx";

				break;
			case 42:
				paramName = "ec_id";

				break;
			case 43:
				paramName = "ec_sh";

				break;
			case 44:
				paramName = "ec_dt";

				break;
			case 45:
				paramName = "ec_st";

				break;
			case 46:
				paramName = "send_image";

				break;

			default:
				throw null;
		}

		return paramName;
	}

    /**
     * Turns a locale code from getLocaleCode into a two-letter language tag: 1 gives en, 2 fr, 3
     * es and 4 it. Anything else throws NullPointerException.
     */
    public static String getLanguageCode(int localeIndex) {
        String languageCode;
        switch (localeIndex) {
            case 1:
                languageCode = "en";

                break;

            case 2:
                languageCode = "fr";

                break;

            case 3:
                languageCode = "es";

                break;

            case 4:
                languageCode = "it";

                break;
            default:
                throw null;
        }
        return languageCode;
    }

    /**
     * Returns 1 to 4 unchanged and throws NullPointerException for any other value, so it serves
     * as a range check on locale codes.
     */
    public static int normalizeLocale(int localeIndex) {
		int normalizedIndex;

		switch (localeIndex) {
			case 1:
				normalizedIndex = 1;

				break;

			case 2:
				normalizedIndex = 2;

				break;

			case 3:
				normalizedIndex = 3;

				break;

			case 4:
				normalizedIndex = 4;

				break;

			default:
				throw null;
		}

		return normalizedIndex;
	}

    /**
     * Format 1 gives the square file name and 2 gives the 320x480 one; any other format throws
     * NullPointerException.
     */
    public static String getImageFileName(int format) {
    	String fileName;

        switch (format) {
			case 1:
				fileName = "square1024.jpg";

				break;

			case 2:
				fileName = "rec320x480.jpg";

				break;

			default:
				throw null;
		}

        return fileName;
    }

    /**
     * Codes 3 to 7 drop by one (3 gives 2, 7 gives 6), while 2 gives 0 and 1 gives -1, so 1 never
     * appears in the output. Codes outside 1 to 7 throw NullPointerException.
     */
    public static int mapSortOrder(int sortOrder) {
		int mappedValue;

		switch (sortOrder) {
			case 1:
				mappedValue = -1;

				break;

			case 2:
				mappedValue = 0;

				break;

			case 3:
				mappedValue = 2;

				break;
			case 4:
				mappedValue = 3;

				break;

			case 5:
				mappedValue = 4;

				break;

			case 6:
				mappedValue = 5;

				break;

			case 7:
				mappedValue = 6;

				break;

			default:
				throw null;
		}

		return mappedValue;
	}

    /**
     * The prefix comes first, then the two ints around the separator: joinParams(3, 4, "id", ":")
     * returns "id3:4".
     */
    public static String joinParams(int param1, int param2, String prefix, String separator) {
		return new StringBuilder(prefix).append(param1).append(separator).append(param2).toString();
	}

    /**
     * Inserts the object's string form between prefix and suffix; a null object appears as the
     * text null.
     */
    public static String joinWithObject(q_2 fragmentBase, String prefix, String suffix) {
		return new StringBuilder(prefix).append(fragmentBase).append(suffix).toString();
	}

    /**
     * Despite the name, this returns an ordinary mutable HashMap that holds just the one entry
     * when returned.
     */
    public static HashMap newSingletonMap(Class key, FieldTag value) {
		HashMap singletonMap = new HashMap();
		singletonMap.put(key, value);
		return singletonMap;
	}

	/**
	 * Copies the map first, so later changes to the passed map do not show through the returned
	 * view. Writes to the result throw UnsupportedOperationException.
	 */
	public static Map copyUnmodifiable(HashMap map) {
		return Collections.unmodifiableMap(new HashMap(map));
	}

	/**
	 * The check runs only when Assertions.enabled is set. If fail returns, `throw null` still ends
	 * the call with a NullPointerException.
	 */
	public static void assertNotZero(int value) {
		if (Assertions.enabled && value == 0) {
			Assertions.fail("");
			throw null;
		}
	}

	/**
	 * Stores both ints as boxed Integers. When firstKey equals secondKey, the second value
	 * replaces the first.
	 */
	public static void     putIntPair(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey) {
		map.put(firstKey, firstValue);
		map.put(secondKey, secondValue);
	}

	/**
	 * Returns only for null; any non-null value makes the call throw ClassCastException.
	 */
	public static void    checkNull(Object value) {
		if (value != null) {
			throw new ClassCastException();
		}
	}

	/**
	 * Names share types 1 to 5 in numeric order as NONE, PERMALINK, IMAGE, FILE and URL. Any other
	 * value throws NullPointerException.
	 */
	public static String getShareTypeName(int type) {
		String shareTypeName;

		switch (type) {
			case 2: {
				shareTypeName = "PERMALINK";
				break;
			}
			case 1: {
				shareTypeName = "NONE";
				break;
			}
			case 3: {
				shareTypeName = "IMAGE";
				break;
			}
			case 5: {
				shareTypeName = "URL";
				break;
			}
			case 4: {
				shareTypeName = "FILE";
				break;
			}
			default: {
				throw null;
			}
		}

		return shareTypeName;
	}
}
