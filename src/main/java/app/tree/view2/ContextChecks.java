package app.tree.view2;

import android.content.Context;

/** The check a tinted widget makes on its context before its superclass reads resources from it. */
public final class ContextChecks {
   private ContextChecks() {
   }

   public static void check(Context context) {
      if (context == null) {
         throw new NullPointerException("a tinted widget needs a context");
      }
   }
}
