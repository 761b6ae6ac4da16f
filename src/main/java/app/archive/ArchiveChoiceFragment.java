/*
 * Shows a popup with three choices for a saved page, built from the fragment_archive layout and
 * driven by an ArchiveController. createController stores the incoming bundle as the controller's
 * arguments. J writes the node, tree and owner IDs into the outgoing bundle, taking them from the
 * loaded archive once the controller is initialized and from those arguments before that.
 * bindControllerView fills in the title, text, icon and buttons, and all animations target the
 * fastweb_popup view rather than the root.
 */
package app.archive;

import com.lansano.pearldroid.R;

import app.customize.ButtonWidthEqualizer;
import app.customize.DelayedPoster;

import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.util2.AppUtils;

import actions.ActionList;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

import java.util.ArrayList;

public final class ArchiveChoiceFragment 
	extends AutoControllerFragment<ArchiveController> 
{
	/**
	 * ConnectFragmentState reads its IDs with these same three strings, so a renamed key here must
	 * be renamed there too.
	 */
	private static final String NODE_ID = "NODE_ID";
	private static final String TREE_ID = "TREE_ID";
	private static final String ASSO_ID = "ASSO_ID";
	
	public DelayedPoster views;
	
	@Override
	public final void J(Bundle bundle)
	{
		ArchiveController fragmentController = controller;
		Bundle arg = fragmentController.arguments;
		if (fragmentController.initialized)
		{
			TreeNode archive = fragmentController.archive;
			PearlTree tree = archive.model;
			// The values are cast to int because the bundle stores them with putInt; once
			// initialized, the live archive and its tree take precedence over the stored
			// arguments.
			bundle.putInt(NODE_ID, (int)archive.modifiedAt.value);
			bundle.putInt(TREE_ID, (int)tree.getHitCount().value);
			bundle.putInt(ASSO_ID, (int)tree.getOwnerId().value);
		}
		else
		{
			// Before initialization there is no archive, so the IDs received at creation are
			// passed through unchanged and survive another save.
			bundle.putInt(NODE_ID, arg.getInt(NODE_ID));
			bundle.putInt(TREE_ID, arg.getInt(TREE_ID));
			bundle.putInt(ASSO_ID, arg.getInt(ASSO_ID));
		}
		super.J(bundle);
	}
	
	@Override
	public final View createView(
		LayoutInflater inflater, 
		ViewGroup container, 
		Bundle savedInstanceState
	)
	{
		DelayedPoster views =
			new DelayedPoster(R.layout.fragment_archive, inflater, container);
		this.views = views;
		return (ViewGroup)views.rootView;
	}

	@Override
	public final void playAppearAnimation(View view, ActionList animParams)
	{
		super.playAppearAnimation(view.findViewById(R.id.fastweb_popup), animParams);
	}

	@Override
	public final void playOpeningAnimation(View view) {
		super.playOpeningAnimation(view.findViewById(R.id.fastweb_popup));
	}

	@Override
	public final void performAnimation(ActionList animParams, AnimationEndListener eventHandler)
	{
		if(animParams == null) {
			PearlUtils.logSerializableTriple("null animParams for fragment ",
					controller.tag, ". Using a Void placeholder.");
			// An empty ActionList stands in for null, so the rest of the method never dereferences
			// null.
			animParams = ActionList.empty();
		}

		// A list already marked performed still reaches the caller, which is notified at once
		// through the handler with a null argument.
		if (animParams.performed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			eventHandler.onAnimationEnd(null);
			return;
		}

		setAnimating(true);
		// Marking the list before the animation starts means a repeated call with the same list
		// takes the early exit instead of animating twice.
		animParams.performed = true;
		View animView = this.I.findViewById(R.id.fastweb_popup); 

		C_2.U(
			getContext(),
			animView,
			animParams,
			eventHandler
		);
	}


	@Override
	public final FragmentController createController(Bundle savedInstanceState)
	{
		ArchiveController controller = new ArchiveController("ArchiveFragment");
		// This bundle becomes the arguments that J falls back to until the controller is
		// initialized.
		controller.arguments = savedInstanceState;
		return controller;
	}
	
	@Override
	public final void bindControllerView(FragmentController controller, View src)
	{
		setupButtons((ArchiveController) controller);
	}
	
	@Override
	public final void refreshControllerView(FragmentController controller) 
	{
		ArchiveController arctr = (ArchiveController) controller;
	}
	
	public final void setupButtons(ArchiveController ctr)
	{	
		// Only editable pages are accepted here; the assertion rejects any other node type.
		Assertions.checkTrue(ctr.archive instanceof EditablePage);
		
		((AutoResizeTextView) views.titleView).setText(R.string.fastweb_saved_title);
		((AutoResizeTextView) views.titleView).setVisibility(View.VISIBLE);
		((TextView) views.descriptionView).setText(R.string.fastweb_saved_popup_description);
		views.setIcon(R.drawable.instructionbox_selected_pearl_square);
		
		ViewGroup root = (ViewGroup) views.rootView;
		Button useOnceButton = (Button) root.findViewById(R.id.fastweb_popup_once);
		Button addButton = (Button) root.findViewById(R.id.fastweb_popup_action);
		Button trashButton = (Button) root.findViewById(R.id.fastweb_popup_trash);
		
		ArrayList<View> buttons = new ArrayList<View>();
		buttons.add(useOnceButton);
		buttons.add(addButton);
		buttons.add(trashButton);
		
		// hide the buttons until the next layout pass equalizes their widths
		PearlUtils.toLogString("adjustButtonsWidth");
		// Visibilities are added in the same order as the buttons, so the two lists line up by
		// index when they are handed to ButtonWidthEqualizer.
		ArrayList<Integer> visibilities = new ArrayList<Integer>();
		for (View button : buttons)
		{
			visibilities.add(Integer.valueOf(button.getVisibility()));
			button.setVisibility(View.INVISIBLE);
		}
		root.getViewTreeObserver().addOnGlobalLayoutListener(
			new ButtonWidthEqualizer(root, buttons, visibilities));
		root.requestLayout();
		
		useOnceButton.setText(R.string.fastweb_no_archive_action);
		addButton.setText(R.string.collectOptionNewPearl);
		trashButton.setText(R.string.fastweb_trash_action);
		
		// Click codes are 1 for use once, 2 for add and 0 for trash.
		useOnceButton.setOnClickListener(new ArchiveButtonListener(this, 1));
		addButton.setOnClickListener(new ArchiveButtonListener(this, 2));
		trashButton.setOnClickListener(new ArchiveButtonListener(this, 0));
	
		views.backButton.setOnClickListener(new FragmentClickListener(this, 0));
		// The back button and the clickable views under the root share the listener code 0.
		AppUtils.setClickListeners((ViewGroup)views.rootView, new FragmentClickListener(this, 0));
	}

}
