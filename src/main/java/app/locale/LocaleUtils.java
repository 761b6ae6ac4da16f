package app.locale;

import android.content.Context;

import app.data.AppUtils;

/**
 * The application language: codes 1 en, 2 fr, 3 es, 4 it, as AppUtils reads them.
 */
public final class LocaleUtils {

    public static int getLocaleCode(Context context) {
        return AppUtils.getLocaleCode(context);
    }

    public static int normalizeLocale(int localeCode) {
        return AppUtils.normalizeLocale(localeCode);
    }

    public static boolean isFrenchLocale(Context context) {
        return AppUtils.isFrenchLocale(context);
    }
}
