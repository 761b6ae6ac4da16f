package util;

import android.content.Context;

/** Gives the context whose package manager answers package queries. */
public final class PackageAccess {
    public final Context context;

    private PackageAccess(Context context) {
        this.context = context;
    }

    public static PackageAccess of(Context context) {
        return new PackageAccess(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
