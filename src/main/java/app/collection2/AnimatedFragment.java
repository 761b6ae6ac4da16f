/*
 * Base fragment whose controller is both a FragmentController and a RemovalHost, so the fragment
 * can leave a pending removal on it. startRemovalAnimation stores a DelayedRemoval through
 * setRemoval and then removes all fragments. onAnimationCleanup later reads the host's remover and
 * calls notifyEnd. The class also posts delayed fragment animations and hides the keyboard for its
 * optional editText.
 */
package app.collection2;

import dispatch.DelayedAnimation;

import actions.EndListener;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.navigation2.RecyclerChildHelper;
import app.pincode.ConfirmDialog;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.view.View;
import android.widget.EditText;

import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;

import app.net2.DrawableUtils;

public abstract class AnimatedFragment<T extends FragmentController & RemovalHost>
        extends AutoControllerFragment<T> {

    @Override
    public final void onAnimationCleanup() {
        // notify the host's pending removal, if there is one
        final RemovalHost host = this.controller;
        // A null remover means nothing is pending, so cleanup does nothing; for a DelayedRemoval,
        // notifyEnd posts its action after delayMs.
        final EndListener ender = host.getRemover();
        if (ender != null) {
            ender.notifyEnd();
        }
    }


    @Override
    public void popFromStack() {
        // hide the keyboard
        hideKeyboard();
        // The keyboard is hidden before the superclass pops the fragment.
        super.popFromStack();
    }

    public final void postDelayedAnimation(
            final View view,
            final AnimatedFragment newFragment,
            final boolean exitAction) {

        // The delay comes from the same integer resource that startRemovalAnimation uses for
        // delayMs, so both wait the same time.
        view.postDelayed(
                new DelayedAnimation(this, newFragment, exitAction),
                getResources().getInteger(2131296263)
        );
    }

    public final void hideKeyboard() {
        if (this.editText != null) {
            DrawableUtils.hideKeyboard(this.editText);
        }
    }

    // hand a delayed removal to the host controller
    public final void startRemovalAnimation(final TreeNode animSource, final PearlTree params) {
        // The delay, tree and source node are filled in before the removal reaches the controller,
        // so notifyEnd never sees a half-built object.
        final DelayedRemoval removal = new DelayedRemoval();
        removal.delayMs = SessionManager.instance.application.getResources()
                .getInteger(2131296263);
        removal.animParams = params;
        removal.animSource = animSource;
        this.controller.setRemoval(removal);
        // The removal is stored first, then every fragment is removed through the session's
        // executor.
        SessionManager.instance.executor.removeAllFragments(this);
    }

    /**
     * Builds a confirm dialog from three string resources, with a RecyclerChildHelper that holds
     * this fragment and the view, and shows it under the tag AddPearlFragment.
     */
    public void showAddPearlDialog(final View view, final BaseFragmentActivity activity) {
        // prompt user
        final ConfirmDialog promptDialog =
                ConfirmDialog.createFromResources(
                        2131624986, 2131624984, 2131624982,
                        new RecyclerChildHelper(23, this, view,
                                this, false)
                );
        // show dialog
        promptDialog.show(activity.getSupportFragmentManager(), "AddPearlFragment");
    }

    /**
     * May stay null; hideKeyboard then does nothing.
     */
    public EditText editText;
}
