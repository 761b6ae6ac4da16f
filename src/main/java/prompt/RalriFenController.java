/*
 * Controls a NodeInfo panel whose behavior depends on type. Type 0 builds a NodeInfoFragment
 * driven by the payload of the PromptAction shared through SessionManager. Other types show a
 * NoOpFragment and mostly defer to NodeInfoController. For type 0 the payload is cast to
 * RalriFenAmf and read again on each call: link, imageUrl and linkType decide which buttons
 * appear, and the primary and secondary actions accept or cancel the prompt through
 * ActionClickListener.
 */
package prompt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.activity.BaseFragmentActivity;
import app.notification2.TaggedDispatcher;
import listeners.ControllerClickListener;
import app.ralrifen.PromptAction;
import app.core.SessionManager;
import app.tree.TreeNode;

import com.lansano.api.amf.user.ralrifen.RalriFenAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import nodeinfo.NoOpFragment;
import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfoFragment;

/**
 * Controller for the opening prompt.
 */
public final class RalriFenController extends NodeInfoController {
	public final int type;

	public RalriFenController(final TreeNode node, final NodeInfo nodeInfo, final int type) {
		super(node, nodeInfo);
		this.type = type;
	}

	/**
	 * @return the opening prompt controller.
	 */
	public static PromptAction getPromptController() {
		// Throws ClassCastException when sharedListeners.target holds anything other than a
		// PromptAction.
		return (PromptAction) SessionManager.instance.sharedListeners.target;
	}

	private final void clearPending(NodeInfoFragment fragment) {
	}

	@Override
	public final void onNavigate(final int controllerId, final BaseFragmentActivity fragActivity) {
		// Both branches pass controllerId under CONTROLLER_ID and the info tag; only the fragment
		// class differs.
		switch (type) {
		case 0:
			String tag = info.tag;
			Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID"); //$NON-NLS-1$
			NodeInfoFragment fragment = new NodeInfoFragment();
			fragment.setArguments(bundle);
			C_2.c0(fragment, fragActivity, android.R.id.content, tag);
			break;
		default:
			tag = info.tag;
			bundle = c0_2.k(controllerId, "CONTROLLER_ID"); //$NON-NLS-1$
			NoOpFragment coachmarkFragment = new NoOpFragment();
			coachmarkFragment.setArguments(bundle);
			C_2.c0(coachmarkFragment, fragActivity, android.R.id.content, tag);
			break;
		}
	}

	@Override
	public void onFragmentClose(final NodeInfoFragment fragment) {
		switch (type) {
		case 0:
			// Type 0 calls the superclass dismissFragment directly, bypassing the override below,
			// so closing this way never cancels the prompt.
			super.dismissFragment(fragment);
			break;

		default:
			super.onFragmentClose(fragment);
			break;
		}
	}

	@Override
	public final void bindCloseButton(final NodeInfoFragment fragment, final ViewGroup panelContainerView, int layoutId) {
		switch (type) {
		case 0:
			View button = panelContainerView.findViewById(layoutId);
			RalriFenAmf payload = (RalriFenAmf) getPromptController().payload;

			// The close button appears only for a positive linkType; otherwise INVISIBLE hides it
			// but keeps its layout space.
			if (payload.linkType > 0) {
				button.setOnClickListener(new ControllerClickListener(1, this, fragment));
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			button = panelContainerView.findViewById(layoutId);
			// Hide close button
			button.setVisibility(View.INVISIBLE);
			break;

		}
	}

	@Override
	public TaggedDispatcher getPrimaryAction() {
		switch (type) {
		case 0:
			PromptAction promptController = getPromptController();
			RalriFenAmf payload = (RalriFenAmf) promptController.payload;
			// A null, empty or whitespace-only link gives no primary action; for example "  "
			// trims to empty and returns null. Action 0 accepts the prompt on click.
			return payload.link != null && !payload.link.trim().isEmpty() ?
					new TaggedDispatcher(4, ((RalriFenAmf) getPromptController().payload).link, new ActionClickListener(this, 0)) : null;
		default:
			return super.getPrimaryAction();
		}
	}

	@Override
	public TaggedDispatcher getSecondaryAction() {
		switch (type) {
		case 0:
			PromptAction promptController = getPromptController();
			RalriFenAmf payload = (RalriFenAmf) promptController.payload;
			// Same rule applied to imageUrl; its action 1 cancels the prompt.
			return payload.imageUrl != null && !payload.imageUrl.trim().isEmpty() ? new TaggedDispatcher(4,
					((RalriFenAmf) getPromptController().payload).imageUrl, new ActionClickListener(this, 1)) : null;

		default:
			return super.getSecondaryAction();
		}
	}

	/**
	 * Cancels the prompt and hides the fragment when the payload's link type is positive.
	 */
	@Override
	public final void dismissFragment(NodeInfoFragment panna) {
		// Types other than 0 ignore the call entirely and never reach the superclass.
		switch (type) {
		case 0:
			RalriFenAmf payload = (RalriFenAmf) getPromptController().payload;

			if (payload.linkType > 0) {
				getPromptController().cancel();
				super.dismissFragment(panna);
			}
			break;
		default:
			break;
		}
	}
}
