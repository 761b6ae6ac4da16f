package listeners;

import android.view.View;

import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfoFragment;

/**
 * Close button of an info panel: a click asks the controller to close the fragment.
 */
public final class ControllerClickListener implements View.OnClickListener {
	public final int kind;
	public final NodeInfoController controller;
	public final NodeInfoFragment fragment;

	public ControllerClickListener(int kind, NodeInfoController controller, NodeInfoFragment fragment) {
		this.kind = kind;
		this.controller = controller;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		controller.onFragmentClose(fragment);
	}
}
