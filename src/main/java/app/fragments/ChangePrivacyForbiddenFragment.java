/*
 * Builds the screen explaining that a node's privacy cannot be changed, with one wording for a
 * shared tree and another for other trees. Both cases use the same icon and send taps on the
 * button and anywhere under the root to FragmentClickListener code 0. The animation hooks play the
 * shared flow animation on change_node_flow_animated_view, once per ActionList, in the same way as
 * the other privacy flow screens.
 */
package app.fragments;

import actions.ActionList;

import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.notification2.TreeInfoScreen;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util2.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public final class ChangePrivacyForbiddenFragment extends ControlledFragment<ChangePrivacyForbiddenController> {
    public DelayedPoster views;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new DelayedPoster(2131427476, inflater, container);

        TreeNode node = controller.node;
        // The tree is resolved from the node through TreeInfoScreen, and its shared check is the
        // only thing that changes the screen's text.
        PearlTree tree = TreeInfoScreen.resolvePearl(node);

        if (tree.isShared()) {
            ImageView iconView = (ImageView) this.views.icon;
            iconView.setImageResource(2131165513);
            // Button and root get separate listener instances with the same code, so every tap
            // leads to the same handler path.
            this.views.button.setOnClickListener(new FragmentClickListener(this, 0));
            AppUtils.setClickListeners((ViewGroup) this.views.root, new FragmentClickListener(this, 0));

            TextView messageView = (TextView) this.views.message;
            String message = getResources().getString(2131624541);
            messageView.setText(message);
            AutoResizeTextView titleTextView = (AutoResizeTextView) this.views.title;
            String title = getResources().getString(2131624542);
            titleTextView.setText(title);
            titleTextView.setVisibility(android.view.View.VISIBLE);
        } else {
            ImageView iconView = (ImageView) this.views.icon;
            iconView.setImageResource(2131165513);
            AppUtils.setClickListeners((ViewGroup) this.views.root, new FragmentClickListener(this, 0));
            this.views.button.setOnClickListener(new FragmentClickListener(this, 0));

            TextView messageView = (TextView) this.views.message;
            String message = getResources().getString(2131624533);
            messageView.setText(message);
            AutoResizeTextView titleTextView = (AutoResizeTextView) this.views.title;
            String title = getResources().getString(2131624534);
            titleTextView.setText(title);
            titleTextView.setVisibility(android.view.View.VISIBLE);
        }

        return (ViewGroup) this.views.root;
    }

    @Override
    public final void playOpeningAnimation(View view) {
        View animatedView = view.findViewById(R.id.change_node_flow_animated_view);
        super.playOpeningAnimation(animatedView);
    }

    @Override
    public final void playAppearAnimation(View root, ActionList animationParameters) {
        View animatedView = root.findViewById(R.id.change_node_flow_animated_view);
        super.playAppearAnimation(animatedView, animationParameters);
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
        // Null parameters are logged and replaced by an empty list, so the performed check below
        // can run.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // If the list is already performed, the listener is told the animation ended right away,
        // with null, and nothing plays. Otherwise the flag is set before C_2.U starts the
        // animation, so it cannot run twice for the same list.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;

            View animatedView = getView().findViewById(R.id.change_node_flow_animated_view);
            C_2.U(getActivity(), animatedView, animParams, listener);
        }
    }
}
