/*
 * ProgressDialog subclass that only forwards its context to the platform constructor.
 */
package app.editor;

import android.app.ProgressDialog;
import android.content.Context;

public final class LoadingDialog extends ProgressDialog {
   public LoadingDialog(Context context) {
      super(context);
   }
}
