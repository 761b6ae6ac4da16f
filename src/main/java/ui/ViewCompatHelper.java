package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/** View calls that only newer platforms have. */
public final class ViewCompatHelper {
    /** Keeps the styleable's attribute data on the view, for the layout inspector (API 29+). */
    public static void saveAttributes(View view, Context context, int[] styleable, AttributeSet attrs,
            TypedArray values, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, values, defStyleAttr, 0);
        }
    }
}
