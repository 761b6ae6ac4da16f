package tint;

import android.graphics.drawable.Drawable;

/** Checks made on a drawable before it is tinted. */
public final class DrawableChecks {
    /** Whether mutate() gives the drawable its own state; a constant state is what it copies. */
    public static boolean canMutate(Drawable drawable) {
        return drawable.getConstantState() != null;
    }
}
