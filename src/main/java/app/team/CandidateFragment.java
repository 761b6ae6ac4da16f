/*
 * Shows a popup describing the current user's candidacy state for a team node. bind picks a title,
 * message and icon from the state ordinal the controller holds, fills in the team owner's name,
 * and gives the single action button an ActionClickListener. It also shows the footer only for
 * states TeamUpStates marks. createView must run first because it builds the popup that bind
 * writes into, and onRefreshView rebinds from the controller so a changed state shows new texts.
 * Back navigation and closing both depend on whether a NodeInfoFragment entry is present.
 */
package app.team;

import app.tree.PearlTree;
import app.tree.SpaceProvider;

import actions.ActionList;

import app.velnolix.ActionClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import anim.AnimParams;
import app.assertions.Assertions;
import base.AppCallback;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import layout.PopupLayout;
import app.tree.TreeNode;
import panel.ReturnToGLActivityAction;
import ui.TeamUpStates;
import ui.ViewHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class CandidateFragment extends ControlledFragment<CandidateNavigator> {
    /**
     * Created in createView; bind and onRefreshView assume it is already set.
     */
    public PopupLayout popup;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup is built before bind because bind writes its title, message, icon, buttons and
        // footer.
        popup = new PopupLayout(2131427511, inflater, container);
        bind(controller.node);
		return (ViewGroup) popup.root;
	}

    @Override
    public final void popBackStack() {
        // When no fragment tagged NodeInfoFragment is found, back returns to the GL activity.
        // Otherwise only the back-navigation flag is cleared.
        if (r().findFragmentByTag("NodeInfoFragment") == null) {
            ReturnToGLActivityAction.returnToGl();
            return;
        }
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animParams) {
        super.playAppearAnimation(view.findViewById(2131231186), animParams);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
        if (animParams == null) {
            AppCallback.warnParts("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = AnimParams.none();
        }
        if (animParams.performed) {
            setAnimating(true);
            AppCallback.warn("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        animParams.performed = true;
        C_2.U(getHostActivity(), I.findViewById(2131231186), animParams, listener);
    }

    /**
     * Pops the back stack down to the entry named NodeInfoFragment.
     */
    public final void onClosed() {
        r().popBackStackImmediate("NodeInfoFragment", -1, 0);
    }

    @Override
    public final void onRefreshView(View view) {
        // Rebinding reads controller.state again, so a state changed on the controller is shown on
        // refresh.
        bind(controller.node);
    }

    public final void bind(TreeNode node) {
        // The close button and the popup background share FragmentClickListener kind 0, so tapping
        // outside behaves like closing.
        popup.closeButton.setOnClickListener(new FragmentClickListener(this, 0));
        ViewHelper.setBackgroundClickListener((ViewGroup) popup.root, new FragmentClickListener(this, 0));
        // Both checks run before the cast and the message lookup: the node must be a
        // SpaceProvider, and its tree must not be the current user's own root.
        Assertions.checkTrue(node instanceof SpaceProvider);
        PearlTree team = ((SpaceProvider) node).getTree();
        boolean personal = team.isCurrentUserRoot();
        Assertions.checkTrue(!personal);
        // Title, message and icon resources for each candidacy state
        int[] texts;
        // Each triple is title, message, icon. Ordinals 10 and 11 share the same triple, and
        // several states share a title or icon.
        switch (controller.state.ordinal()) {
            case 0:
                texts = new int[]{2131625396, 2131625386, 2131165515};
                break;
            case 1:
                texts = new int[]{2131625396, 2131625385, 2131165515};
                break;
            case 2:
                texts = new int[]{2131625396, 2131625388, 2131165514};
                break;
            case 3:
                texts = new int[]{2131625396, 2131625390, 2131165514};
                break;
            case 4:
                texts = new int[]{2131625396, 2131625389, 2131165516};
                break;
            case 5:
                texts = new int[]{2131625396, 2131625391, 2131165516};
                break;
            case 6:
                texts = new int[]{2131624817, 2131624814, 2131165515};
                break;
            case 7:
                texts = new int[]{2131624817, 2131625275, 2131165515};
                break;
            case 8:
                texts = new int[]{2131624816, 2131625274, 2131165515};
                break;
            case 9:
                texts = new int[]{2131624816, 2131625273, 2131165515};
                break;
            case 10:
                texts = new int[]{2131624816, 2131625277, 2131165461};
                break;
            case 11:
                texts = new int[]{2131624816, 2131625277, 2131165461};
                break;
            case 12:
                texts = new int[]{2131624816, 2131625280, 2131165498};
                break;
            case 13:
                texts = new int[]{2131624816, 2131625281, 2131165498};
                break;
            case 14:
                texts = new int[]{2131624816, 2131625285, 2131165513};
                break;
            case 15:
                texts = new int[]{2131624816, 2131625286, 2131165513};
                break;
            case 17:
                texts = new int[]{2131624816, 2131625272, 2131165498};
                break;
            case 18:
                texts = new int[]{2131624816, 2131625278, 2131165510};
                break;
            case 19:
                texts = new int[]{2131624815, 2131625282, 2131165517};
                break;
            case 20:
                texts = new int[]{2131625292, 2131625291, 2131165514};
                break;
            case 21:
                texts = new int[]{2131625369, 2131625368, 2131165514};
                break;
            default:
                texts = null;
                break;
        }
        ((AutoResizeTextView) popup.title).setText(texts[0]);
        ((TextView) popup.message).setText(getResources().getString(texts[1], team.getOwnerAccount().getName()));
        popup.setIcon(texts[2]);

        // The button list is rebuilt on every bind, so popup.buttons holds exactly this one
        // button.
        int[] buttonIds = {2131230891};
        ArrayList buttons = popup.buttons = new ArrayList<>();
        int buttonId = buttonIds[0];
        buttons.add((Button) ((ViewGroup) popup.root).findViewById(buttonId));

        int[] buttonTexts = {2131625257};
        // The assertion guarantees iterator.next() below has an element to return; the same holds
        // for the listener loop.
        Assertions.checkTrue(1 <= popup.buttons.size());
        Iterator iterator = popup.buttons.iterator();
        int buttonText = buttonTexts[0];
        ((Button) iterator.next()).setText(buttonText);

        // The button's click goes to ActionClickListener with the host activity, this controller
        // and the bound node.
        View.OnClickListener[] listeners = {new ActionClickListener(getHostActivity(), controller, node)};
        Assertions.checkTrue(1 <= popup.buttons.size());
        Iterator listenerIterator = popup.buttons.iterator();
        View.OnClickListener listener = listeners[0];
        ((Button) listenerIterator.next()).setOnClickListener(listener);

        // Whether the footer shows depends only on the candidacy state.
        if (TeamUpStates.hasFooter(controller.state)) {
            popup.setFooterVisibility(View.VISIBLE);
            return;
        }
        popup.setFooterVisibility(View.GONE);
    }
}
