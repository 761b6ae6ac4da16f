package com.google.android.gms.internal.play_billing;

import android.os.Handler;
import android.os.Looper;

import app.database.table.PageContentFragment;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.layout2.ScrollListener;
import app.tree.EditablePage;

/**
 * Two watchers of the info panel. As the pager's listener (owner the NodeInfoController, target its
 * NodeInfoFragment), it shows the element of the selected page. As a page's fetch watcher (owner the
 * PageContentFragment, target the EditablePage), watch() checks every pollMillis milliseconds whether the page got
 * its preview, and then refreshes the content; pollMillis set to 0 stops it.
 */
public final class InfoPanelWatcher implements ScrollListener {
	public int pollMillis;
	public Object owner;
	public Object target;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onItemSelected(int position) {
		NodeInfoController controller = (NodeInfoController) owner;
		NodeInfoFragment fragment = (NodeInfoFragment) target;
		controller.updateIndex(position);
		if (fragment.I != null) {
			fragment.updateElementInfo(NodeInfoFragment.resolveContainer(fragment.I), controller.getPage(position));
		}
	}

	@Override
	public void onScrolled(float offset, int position, int offsetPixels) {
	}

	@Override
	public void onStateChanged(int state) {
	}

	/** Starts watching the page for its preview. */
	public void watch() {
		if (pollMillis <= 0) {
			return;
		}
		handler.postDelayed(() -> {
			if (pollMillis <= 0) {
				return;
			}
			if (((EditablePage) target).model.hasNonFaviconLogo()) {
				pollMillis = 0;
				((PageContentFragment) owner).refreshContent();
			} else {
				watch();
			}
		}, pollMillis);
	}
}
