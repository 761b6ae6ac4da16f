/*
 * Shows a progress popup that requests the archive list for a page and then reports success or
 * failure, using the fragment_connect layout. Its state lives in ConnectFragmentState.
 * createController starts that state at STEP_IDLE, and each refresh acts on the current step.
 * Leaving idle starts a background task whose callback is built around the state. The running step
 * shows the generic progress bar, while the success and failure steps hide it and set the message
 * and icon. Both the title and the success message vary with the state's busy flag.
 */
package app.archive;

import app.action.MultiCallback;

import com.lansano.pearldroid.R;

import app.customize.DelayedPoster;

import app.tree.EditablePage;
import app.tree.NodeId;

import app.background.BackgroundTask;
import app.core.CacheHolder;
import amf.service.AmfBridge;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

public final class ConnectFragment 
	extends AutoControllerFragment<ConnectFragmentState>
{
	public DelayedPoster views;
	
	@Override
	public final View createView(
		LayoutInflater inflater, 
		ViewGroup container, 
		Bundle savedInstanceState
	)
	{
		PearlUtils.toLogString("createView");
		// Inflate the Layout
		DelayedPoster views =
			new DelayedPoster(R.layout.fragment_connect, inflater, container);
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
			animParams = ActionList.empty();
		}

		if (animParams.performed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			eventHandler.onAnimationEnd(null);
			return;
		}

		setAnimating(true);
		// Marking the list performed before starting makes a second call with it end immediately
		// through the handler.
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
	public final void refreshControllerView(FragmentController controller) 
	{
		ConnectFragmentState ccc = (ConnectFragmentState) controller;

		View view = this.I;

		ConnectStep step = ccc.step;

		switch (step)
		{
		case STEP_IDLE:
			PearlUtils.toLogString("idle state");
			// initialize process
			ccc.setStep(ConnectStep.STEP_PROCESS_RUNNING);
			AmfBridge bridge = CacheHolder.instance.feedCache;
			
			// Mode is 2 normally and 1 when busy; for example, a busy state ends in
			// execute(pearlId, 1).
			int mode = 2;
			if (ccc.busy)
			{
				mode = 1;
			}
			NodeId pearlId = ccc.pearl.modifiedAt;
			MultiCallback cb = new MultiCallback(ccc, 15);
			PearlUtils.toLogString(
				"getArchiveListForPearl for pearldata: ", pearlId,
				"mode:", mode);
			
			BackgroundTask task = 
				C_2.D("archivePearl", cb, false);
			
			// The task receives the page ID first and the mode second.
			task.execute(pearlId, mode);

			break;
			
		case STEP_PROCESS_RUNNING:
			// while running, we will not have any message
			ViewUtils.showGenericProgressBar(view);
			break;
			
		case STEP_PROCESS_FAILURE:
			PearlUtils.toLogString("process failure");
			// Both outcome branches hide the progress bar that the running step showed.
			ViewUtils.hideGenericProgressBar(view);
			((TextView) views.descriptionView).setText(R.string.fastweb_errormessage);
			views.setIcon(2131165510);
			break;
		
		case STEP_PROCESS_SUCCESS:
			PearlUtils.toLogString("process success");
			((TextView) views.descriptionView).setText(
					ccc.busy 
						? R.string.fastweb_no_archive_message_none2
						: R.string.fastweb_no_archive_message_none
			);
			views.setIcon(R.drawable.instructionbox_selected_pearl_square);
			ViewUtils.hideGenericProgressBar(view);
			break;
			
		// Closing needs no change to the view here.
		case STEP_IS_CLOSING:
			break;
		}
	}
	
	@Override
	public final FragmentController createController(Bundle savedInstanceState)
	{
		ConnectFragmentState controller = new ConnectFragmentState("ConnectFragment");
		// Every new state starts idle, so the first refresh is the one that issues the archive
		// request.
		controller.step = ConnectStep.STEP_IDLE;
		controller.args = savedInstanceState;
		return controller;
	}
	
	@Override
	public final void bindControllerView(FragmentController controller, View src) {
		setupButtons((ConnectFragmentState)controller);
	}
	
	public final void setupButtons(ConnectFragmentState ccc)
	{
		Assertions.checkTrue(ccc.pearl instanceof EditablePage);
		
		views.backButton.setOnClickListener(new FragmentClickListener(this, 0));
		AppUtils.setClickListeners((ViewGroup)views.rootView, new FragmentClickListener(this, 0));

		((AutoResizeTextView) views.titleView)
			.setText(ccc.busy 
				? R.string.fastweb_title_com : R.string.fastweb_title
			);
		((AutoResizeTextView) views.titleView).setVisibility(View.VISIBLE);
	}

}
