/*
 * Builds the success screen shown after a node's privacy or space changes. It picks a title, a
 * message and an icon from the controller's state, then wires the button and the whole root to the
 * same ViewActionListener with code 14. The choice follows three tiers: a privacy state other than
 * 0 or 1 wins first, then users with spaces get the newer wording, and everyone else gets the
 * older wording. The animation hooks run the shared flow animation on
 * change_node_flow_animated_view, at most once per ActionList, and back navigation depends on
 * flowType.
 */
package app.fragments;

import actions.ActionList;

import app.util.BitUtils;
import app.core.SessionManager;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import panel.ReturnToGLActivityAction;
import app.promo.ViewActionListener;
import app.space.model.SpaceCacheEntry;
import app.velnolix.VelnoLixController;
import app.tree.NavigationDispatcher;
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
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import java.util.HashMap;

public final class ChangePrivacyCongratsFragment extends ControlledFragment<ChangePrivacyCongratsController> {
    /**
     * Inflated view holder, set in createView and read by every later step that touches the icon,
     * message, title, button or root.
     */
    public DelayedPoster views;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new DelayedPoster(2131427476, inflater, container);

        boolean isNewUI = SessionManager.instance.currentUser.hasSpaces();
        TreeNode node = controller.node;
        boolean isPrivate = controller.isPrivate;

        String title;
        String message;

        PearlTree tree = node.getModel();
        SpaceCacheEntry space = controller.space;
        boolean isCurrentTeamTree = tree.isCurrentTeamTree();
        int privacyState = controller.privacyState;
        // Default icon, kept unless a branch below picks another.
        int imageId = 2131165490;

        // Any privacy state besides 0 and 1 uses the fixed title and a message chosen by its
        // ordinal, before the user's UI version is considered.
        if (privacyState != 0 && privacyState != 1) {
            title = getResources().getString(2131624164);
            message = getResources().getString(2131624153);
            // Ordinals 0 and 1 keep the default message, and ordinal 3 formats in the space's
            // name, so a space is needed there. An ordinal outside 0 to 4 leaves the message set
            // just above.
            switch (BitUtils.ordinal(privacyState)) {
                case 0:
                case 1:
                    message = getResources().getString(2131624153);
                    break;
                case 2:
                    message = getResources().getString(2131624156);
                    break;
                case 3:
                    message = getResources().getString(2131624155, space.getName());
                    break;
                case 4:
                    message = getResources().getString(2131624154);
                    break;
            }
        }
        else if (isNewUI) {
            title = getResources().getString(2131624161);
            // A tree editable in place gets its own message and icon; other trees share one icon,
            // and their message depends only on whether the tree is the current team tree.
            if (isPrivate) {
                if (tree.isEditableInPlace()) {
                    message = getResources().getString(2131624158);
                    imageId = 2131165497;
                } else {
                    message = getResources().getString(
                            isCurrentTeamTree ? 2131624157
                                              : 2131624150
                    );
                    imageId = 2131165508;
                }
            } else {
                // With a space, the message names that space. The icon changes only for a space
                // whose type ordinal is 1; other types keep the default.
                if (space != null) {
                    message = getResources().getString(
                            isCurrentTeamTree ? 2131624160
                                              : 2131624152,
                            space.getName()
                    );
                    int ordinal = space.getType().ordinal();
                    if (ordinal != 0 && ordinal == 1) {
                        imageId = 2131165491;
                    }
                } else {
                    // With no space, the message still depends on whether the tree is the current
                    // team tree, and the screen uses its own icon.
                    message = getResources().getString(
                            isCurrentTeamTree ? 2131624159
                                              : 2131624151
                    );
                    imageId = 2131165509;
                }
            }
        }
        else {
            // Users without spaces get a title and icon chosen only by isPrivate, and a message
            // chosen by both isPrivate and isCurrentTeamTree. The team-tree messages are the same
            // ones the newer wording uses.
            title = getResources().getString(
                    isPrivate ? 2131624537 :
                            2131624544
            );

            imageId = isPrivate ?
                    2131165839 :
                    2131165838;

            message = getResources().getString(
                    isPrivate ?
                            (isCurrentTeamTree ?
                                    2131624157 :
                                    2131624536) :
                            (isCurrentTeamTree ?
                                    2131624159 :
                                    2131624543
                            )
            );

        }
        ImageView iconView = (ImageView) this.views.icon;
        iconView.setImageResource(imageId);
        TextView messageView = (TextView) this.views.message;
        messageView.setText(message);
        AutoResizeTextView titleTextView = (AutoResizeTextView) this.views.title;
        titleTextView.setText(title);
        titleTextView.setVisibility(android.view.View.VISIBLE);
        // The button and every click target under the root get the same action code, so a tap
        // anywhere on the screen has the same effect as the button.
        this.views.button.setOnClickListener(new ViewActionListener(this, 14));
        AppUtils.setClickListeners((ViewGroup) this.views.root, new ViewActionListener(this, 14));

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
        // A null parameter list is logged and replaced with an empty one, so the performed check
        // below never dereferences null.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // The performed flag makes the animation run once per ActionList: a second call skips it
        // and ends the listener at once with null. In both branches the fragment is marked
        // animating first.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            // The flag is set before the animation starts, so a call arriving while it plays is
            // treated as already performed.
            animParams.performed = true;

            View animatedView = getView().findViewById(R.id.change_node_flow_animated_view);
            C_2.U(getActivity(), animatedView, animParams, listener);
        }
    }

    @Override
    public final void popFromStack() {
        // Flow 3 keeps the base class behaviour. Other flows pop the activity's fragment stack
        // back to a named fragment.
        if (controller.flowType == 3) {
            super.popFromStack();
            return;
        }
        int velnoLixState = VelnoLixController.DEFAULT_VALUE;
        NavigationDispatcher executor = SessionManager.instance.executor;
        String key = c0_2.prefix("VelnoLixFragment", "");
        // If a VelnoLixFragment controller is registered, popping goes back to that fragment.
        // Otherwise it goes back to NodeInfoFragment.
        if (executor.controllersByTag.containsKey(key)) {
            getActivity().getSupportFragmentManager().K("VelnoLixFragment", -1, 0);
        } else {
            getActivity().getSupportFragmentManager().K("NodeInfoFragment", -1, 0);
        }
    }

    @Override
    public final void popBackStack() {
        NavigationDispatcher executor = SessionManager.instance.executor;

        if (controller.flowType == 3) {
            // Flow 3 returns to the GL activity rather than popping a fragment. Every other flow
            // calls popBackFragment(false) on the dispatcher, whether or not a VelnoLixFragment
            // controller is registered.
            ReturnToGLActivityAction.returnToGl();
        } else {
            int velnoLixState = VelnoLixController.DEFAULT_VALUE;
            String key = c0_2.prefix("VelnoLixFragment", "");
            if (executor.controllersByTag.containsKey(key)) {
                executor.popBackFragment(false);
            } else {
                executor.popBackFragment(false);
            }
        }
    }
}
