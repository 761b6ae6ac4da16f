package com.google.android.gms.internal.play_billing;

import android.os.Handler;
import android.os.Looper;

import app.database.table.PageContentFragment;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.layout2.ScrollListener;
import app.tree.EditablePage;

/**
 * Two watchers of the info panel. As the pager's listener (d the NodeInfoController, e its
 * NodeInfoFragment), it shows the element of the selected page. As a page's fetch watcher (d the
 * PageContentFragment, e the EditablePage), b() checks every c milliseconds whether the page got
 * its preview, and then refreshes the content; c set to 0 stops it.
 */
public final class InfoPanelWatcher implements ScrollListener {
	public int c;
	public Object d;
	public Object e;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onItemSelected(int position) {
		NodeInfoController controller = (NodeInfoController) d;
		NodeInfoFragment fragment = (NodeInfoFragment) e;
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
	public void b() {
		if (c <= 0) {
			return;
		}
		handler.postDelayed(() -> {
			if (c <= 0) {
				return;
			}
			if (((EditablePage) e).model.hasNonFaviconLogo()) {
				c = 0;
				((PageContentFragment) d).refreshContent();
			} else {
				b();
			}
		}, c);
	}
}
