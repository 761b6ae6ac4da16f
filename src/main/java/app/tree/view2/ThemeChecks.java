package app.tree.view2;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import com.lansano.pearldroid.R;

/**
 * The theme check of the tinted widgets: a widget built on a context whose theme does not define
 * the widget's style attribute (the app's theme or a descendant does) is reported in the log.
 */
public final class ThemeChecks {
   private ThemeChecks() {
   }

   public static void check(View view, Context context) {
      // R.attr.autoCompleteTextViewStyle is the drop-down text view's style attribute, which the app's theme defines.
      if (!context.getTheme().resolveAttribute(R.attr.autoCompleteTextViewStyle, new TypedValue(), true)) {
         Log.e("ThemeChecks", "View " + view.getClass() + " is a tinted widget that can only be used with the app's theme (or a descendant).");
      }
   }
}
