/*
 * Lets the user pick a new background image for a tree node and upload it through a bound
 * BackgroundUploadService. CustomizeBackgroundController holds the shared state: the node, the
 * chosen uri and bitmap, the service connection and the numeric step. createView inflates the view
 * and binds the service, and bindControllerView fills labels and listeners. A picked uri arrives
 * through onActivityResult into navigate, which decodes it, stores it and changes the state.
 * refreshControllerView then maps the state to the preview, progress view, status text and
 * buttons, and starts the upload in one step.
 */
package app.avatar;

import app.customize.ViewLayoutListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionList;

import app.activity.BaseFragmentActivity;

import app.search.ui.AnimationEndHandler;

import app.assertions.Assertions;

import app.util.BitUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;
import controller.fragment.UriNavigator;

import app.util2.ActionPolicy;

import image.ImageSourceType;

import app.database.PearlUtils;

import app.core.SessionManager;

import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import app.ui.ViewUtils;

import app.util2.AppUtils;

import app.customize.ViewHolder;

/**
 * Implements UriNavigator so a picked image uri reaches navigate, either from onActivityResult
 * here with fromActivityResult true or from other callers passing false.
 */
public final class CustomizeBackgroundFragment extends AutoControllerFragment<CustomizeBackgroundController> implements UriNavigator {
	/**
	 * Set only in createView; every method below that touches a view goes through it, so none of
	 * them may run before the view is created.
	 */
	public ViewHolder bindings;

	/**
	 * Undoes the binding only while the controller's pendingUpload flag is set. The flag is
	 * cleared first, then the connection is unbound from the application context, the same context
	 * createView binds with, and the service's uploadClient is set to null so no client remains
	 * after the view is gone.
	 */
	@Override
	public final void E() {
        PearlUtils.toLogString("onDestroyView");
        super.E();

        CustomizeBackgroundController controller = this.controller;
        if (controller.pendingUpload) {
            controller.pendingUpload = false;
            SessionManager.instance.application.unbindService(controller.serviceConnection);
            controller.uploadService.uploadClient = null;
        }
    }
	/**
	 * Writes the node, tree and association ids as ints under NODE_ID, TREE_ID and ASSO_ID before
	 * calling super; node, its tree and the tree's association must all be non-null here.
	 */
	@Override
    public final void J(Bundle outState) {
        CustomizeBackgroundController controller = this.controller;
        PearlUtils.toLogString("saving current node id");

        TreeNode node = controller.node;
        PearlTree tree = node.tree;
        outState.putInt("NODE_ID", (int) node.id.id);
        outState.putInt("TREE_ID", (int) tree.getTreeId().id);
        outState.putInt("ASSO_ID", (int) tree.getAssociation().id.id);
        super.J(outState);
    }
	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; binding through the application
	 * context ties the connection to the application rather than the activity, and E unbinds it
	 * from that same context.
	 */
	@Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindings = new ViewHolder(R.layout.fragment_customize_background, inflater, container);
        CustomizeBackgroundController controller = this.controller;
        Context context = SessionManager.instance.application;
        context.bindService(new Intent(context, BackgroundUploadService.class), controller.serviceConnection, Context.BIND_AUTO_CREATE);
        return (ViewGroup) bindings.rootLayout;
    }
	@Override
    public final void navigate(BaseFragmentActivity activity, Uri uri, boolean fromActivityResult) {
        PearlUtils.toLogString("result customize background ok with uri ", uri);
        // The image check runs only for activity results; when it fails a dialog is shown and the
        // method returns without touching the controller or its state.
        if (fromActivityResult && !a_2.hasImage(a_2.readImageBounds(activity, uri))) {
            ViewUtils.showDialog(getActivity().getSupportFragmentManager(), "CustomizeBackgroundFragment");
            return;
        }
        ImageSourceType sourceType = ImageSourceType.GALLERY;
        CustomizeBackgroundController controller = this.controller;
        BaseFragmentActivity currentActivity = getActivity();
        Assertions.checkNotNull(currentActivity);
        // Decodes the uri with 300 and the GALLERY source type as arguments.
        Bitmap bitmap = a_2.decodeScaledUprightImage(currentActivity, uri, 300, sourceType);
        if (bitmap != null) {
            // The uri and bitmap are stored before setState(2), so both are in place when the
            // state changes.
            controller.selectedUri = uri;
            controller.selectedBitmap = bitmap;
            this.controller.setState(2);
            return;
        }
        // A null bitmap moves to state 5 instead and leaves any earlier selectedUri and
        // selectedBitmap unchanged.
        this.controller.setState(5);
    }
    
	@Override
    public final void playAppearAnimation(View targetView, ActionList animParams) {
        View root = targetView.findViewById(R.id.customize_background_frame);
        super.playAppearAnimation(root, animParams);
    }
	@Override
    public final void playOpeningAnimation(View targetView) {
        View root = targetView.findViewById(R.id.customize_background_frame);
        super.playOpeningAnimation(root);
    }
	@Override
    public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
        View animatedView;
        // A null list is logged with the controller tag and replaced by an empty one, so the rest
        // of the method never sees null.
        if (animParams == null) {
            CustomizeBackgroundController controller = this.controller;
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // Each ActionList runs at most once: one already performed still sets animating and calls
        // the listener with null straight away, so whoever waits for the end event still gets it.
        // Setting performed before starting sends a second call with the same list down this
        // branch.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;
            animatedView = I.findViewById(R.id.customize_background_frame);
            C_2.U(getActivity(), animatedView, animParams, listener);
        }
    }

	@Override
    public final FragmentController createController(Bundle bundle) {
        return new CustomizeBackgroundController(bundle);
    }

	@Override
    public final void bindControllerView(FragmentController controller, View targetView) {
        CustomizeBackgroundController typedController = (CustomizeBackgroundController) controller;
        setupButtons(typedController);
    }
	@Override
    public final void refreshControllerView(FragmentController controller) {
        View view;
        View viewById;
        CustomizeBackgroundController typedController = (CustomizeBackgroundController) controller;
        view = I;

        ((TextView) bindings.statusText).setVisibility(View.GONE);
        int state = this.controller.state;
        int index = BitUtils.ordinal(state);
        switch (index) {
            case 0:
                PearlUtils.toLogString("idle state");
                updateButtonVisibility(typedController);
                view.findViewById(R.id.customize_background_progress)
                        .setVisibility(View.GONE);
                return;
            case 1:
                // Shows the chosen bitmap, then sets readyToUpload before startUpload so the flag
                // is already true when the upload begins.
                PearlUtils.toLogString("STEP_IMAGE_SELECTED");
                ((ImageView) bindings.previewImage).setImageBitmap(this.controller.selectedBitmap);
                CustomizeBackgroundController bgController = this.controller;
                bgController.readyToUpload = true;
                bgController.startUpload();
                return;
            case 2:
            // Indices 2 and 5 share a label: 5 only shows the progress view and returns, 2 only
            // refreshes the buttons.
            case 5:
                if (index == 5) {
                    viewById = view.findViewById(R.id.customize_background_progress);
                    viewById.setVisibility(View.VISIBLE);
                    return;
                }
                updateButtonVisibility(typedController);
                return;
            case 3:
                PearlUtils.toLogString("upload complete");
                // Runs customize_background_anim on the progress view, then repeats the steps of
                // loadBackgroundImage inline: a layout listener on the view group, then either the
                // selected bitmap or the tree's own background.
                viewById = view.findViewById(R.id.customize_background_progress);
                Assertions.checkNotNull(viewById);
                Animation animation = AnimationUtils.loadAnimation(viewById.getContext(), R.anim.customize_background_anim);
                animation.setAnimationListener(new AnimationEndHandler(viewById, 3));
                viewById.startAnimation(animation);
                View backgroundViewGroup = ((ViewGroup) bindings.rootLayout).findViewById(R.id.customize_background_view_group);
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewLayoutListener(backgroundViewGroup, 1);
                backgroundViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                Bitmap bitmap = this.controller.selectedBitmap;
                if (bitmap == null) {
                    ImageView imageView = (ImageView) bindings.previewImage;
                    CustomizeBackgroundController controller2 = this.controller;
                    PearlTree tree = ((SpaceProvider) controller2.node).getTree();
                    float hashAlpha = ActionPolicy.getHashAlpha(tree);
                    AppUtils.loadBackgroundImage(imageView, tree, hashAlpha, null);
                } else {
                    ((ImageView) bindings.previewImage).setImageBitmap(bitmap);
                }
                updateButtonVisibility(typedController);
                ((TextView) bindings.statusText).setVisibility(View.GONE);
                return;
            case 4:
                // Same progress animation as index 3, but here the status text is shown with the
                // uploading string.
                View viewById2 = view.findViewById(R.id.customize_background_progress);
                Assertions.checkNotNull(viewById2);
                Animation loadAnimation = AnimationUtils.loadAnimation(viewById2.getContext(), R.anim.customize_background_anim);
                loadAnimation.setAnimationListener(new AnimationEndHandler(viewById2, 3));
                viewById2.startAnimation(loadAnimation);
                loadBackgroundImage();
                updateButtonVisibility(typedController);
                ((TextView) bindings.statusText).setVisibility(View.VISIBLE);
                ((TextView) bindings.statusText).setText(getContext()
                        .getString(R.string.background_uploading));
                return;

            // Indices 6 to 8 and any other value leave the view unchanged, apart from the status
            // text hidden above.
            case 6:
            case 7:
            case 8:
            default:
                return;

        }
    }
    /**
     * Fills the title and four option labels, picks the status text and wires every click target;
     * the node must be a SpaceProvider because the casts below depend on it.
     */
    public final void setupButtons(CustomizeBackgroundController controller) {
        TreeNode node = controller.node;
        Assertions.checkTrue(node instanceof SpaceProvider);
        ((AutoResizeTextView) bindings.titleText).setText(R.string.customize_background);
        ((AutoResizeTextView) bindings.titleText).setVisibility(View.VISIBLE);

        ((Button) bindings.option1Button).setText(getContext().getString(R.string.background_option1));
        ((Button) bindings.option2Button).setText(getContext().getString(R.string.background_option2));
        ((Button) bindings.option4Button).setText(getContext().getString(R.string.background_option4));
        ((Button) bindings.option3Button).setText(getContext().getString(R.string.background_option3));
        // The status text is set only when useScaledOffset is true. An association root tree gets
        // the user variant if it is the current team tree and the team variant otherwise; any
        // other tree keeps the generic message.
        if (ViewUtils.useScaledOffset) {
            String statusText = getContext().getString(R.string.background_can_be_changed);

            PearlTree tree = ((SpaceProvider) node).getTree();
            if (tree.isAssociationRoot()) {
                if (tree.isCurrentTeamTree()) {
                    statusText = getContext().getString(R.string.background_can_be_changed_user);
                } else {
                    statusText = getContext().getString(R.string.background_can_be_changed_team);
                }
            }
            ((TextView) bindings.statusText).setText(statusText);
        }
        ((Button) bindings.option1Button).setOnClickListener(new BackgroundClickListener(this, 0));
        ((Button) bindings.option2Button).setOnClickListener(new BackgroundClickListener(this, 1));
        ((Button) bindings.option3Button).setOnClickListener(new BackgroundClickListener(this, 2));
        ((Button) bindings.option4Button).setOnClickListener(new BackgroundClickListener(this, 3));
        bindings.overlay.setOnClickListener(new FragmentClickListener(this, 0));
        AppUtils.setClickListeners((ViewGroup) bindings.rootLayout, new FragmentClickListener(this, 0));
        ((ImageView) bindings.previewImage).setOnClickListener(new BackgroundClickListener(this, 0));
        loadBackgroundImage();
    }

    /**
     * Each call adds another ViewLayoutListener to the view group's observer. The preview shows
     * selectedBitmap when one was picked, otherwise the tree's stored background with the alpha
     * ActionPolicy.getHashAlpha gives for that tree.
     */
    public final void loadBackgroundImage() {
        ViewHolder holder = bindings;
        View view = ((ViewGroup) holder.rootLayout).findViewById(R.id.customize_background_view_group);
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewLayoutListener(view, 1);
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        Bitmap bitmap = this.controller.selectedBitmap;
        if (bitmap == null) {
            ImageView imageView = (ImageView) bindings.previewImage;
            CustomizeBackgroundController controller = this.controller;
            PearlTree tree = ((SpaceProvider) controller.node).getTree();
            AppUtils.loadBackgroundImage(imageView, tree, ActionPolicy.getHashAlpha(tree), null);
        } else {
            ((ImageView) bindings.previewImage).setImageBitmap(bitmap);
        }
    }

    /**
     * option2 shows only for SpaceProvider nodes, and option3 is always hidden here even though
     * setupButtons gives it a label and a listener.
     */
    public final void updateButtonVisibility(CustomizeBackgroundController controller) {
        TreeNode node = controller.node;
        if (node instanceof SpaceProvider) {
            ((Button) bindings.option2Button).setVisibility(View.VISIBLE);
        } else {
            ((Button) bindings.option2Button).setVisibility(View.GONE);
        }
        PearlTree tree;
        // tree is assigned inside the condition and read only after instanceof passed, because &&
        // short-circuits. Example: a SpaceProvider whose tree is owned and editable hides option4
        // whatever the owner's premium status.
        if ((node instanceof SpaceProvider) && !(tree = ((SpaceProvider) node).getTree()).isOwnedAndEditable()
                && tree.getOwnerAccount().isPremium()) {
            ((Button) bindings.option4Button).setVisibility(View.VISIBLE);
        } else {
            ((Button) bindings.option4Button).setVisibility(View.GONE);
        }
        ((Button) bindings.option3Button).setVisibility(View.GONE);
    }
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            navigate(getActivity(), data.getData(), true);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PearlUtils.toLogString("activity result: ", resultCode, ". The user changed his mind.");
            controller.setState(1);
        } else {
            PearlUtils.logSerializablePair("activity result: ", resultCode);
        }
    }
}
