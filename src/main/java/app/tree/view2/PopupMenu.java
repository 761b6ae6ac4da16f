package app.tree.view2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down menu shown in a popup window under its anchor view. A press held on the popup makes
 * it take the whole space it needs (resizeTask, posted on handler by the touch listener). A modal
 * popup is not shown again on each layout of its anchor.
 */
public class PopupMenu {
	public final PopupWindow popup;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final PopupResizeTask resizeTask = new PopupResizeTask(this);
	public View anchorView;
	public boolean modal;

	public PopupMenu(Context context) {
		this.popup = new PopupWindow(context);
	}

	/** Shows the popup under its anchor, or moves it there when it is already shown. */
	public void show() {
		if (anchorView == null) {
			return;
		}
		if (popup.isShowing()) {
			popup.update(anchorView, popup.getWidth(), popup.getHeight());
		} else {
			popup.setFocusable(modal);
			popup.showAsDropDown(anchorView);
		}
	}

	public void dismiss() {
		handler.removeCallbacks(resizeTask);
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}
}
