/*
 * Forwards a popup's dismissal as a click on the saved anchor view, handed to the ClickHandler
 * stored in the given ClickActionListener.
 */
package app.editor;

import app.invite.ClickActionListener;
import fragment.ClickHandler;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public final View anchorView;
   public final ClickActionListener target;

   public PopupDismissListener(ClickActionListener target, View anchorView) {
      this.target = target;
      this.anchorView = anchorView;
   }

   /**
    * target.target must be a ClickHandler, or the cast throws ClassCastException.
    */
   @Override
   public final void onDismiss() {
      ((ClickHandler)this.target.target).onClick(this.anchorView);
   }
}
