package app.tree.view2;

import android.widget.PopupWindow;

/**
 * Lets a shown popup menu cover the input method, so its whole list can show, and shows it again
 * at that size.
 */
public final class PopupResizeTask implements Runnable {
	public final PopupMenu menu;

	public PopupResizeTask(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		if (menu.isShowing()) {
			menu.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			menu.show();
		}
	}
}
