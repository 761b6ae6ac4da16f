/*
 * Runs the audio recording screen as a small state machine. setState hides every control, shows
 * the ones for the new state, and runs that state's recorder action: pausing, starting, turning
 * the finished recording into a ResourceInfo, or creating the document node from the typed title.
 * createView wires each control to a RecordControlListener whose action code selects a transition.
 * popBackStack either steps back to state 1 or leaves the screen. refreshControllerView reads the
 * RecordAudioController to show a permission explanation or, once the controller's amf is ready,
 * start the upload and build the node. E releases the recorder's player pipeline on teardown.
 */
package app.audio;

import app.graph.node.ConfirmListener;

import app.player.core.DefaultMediaPipeline;

import android.Manifest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.collection2.AnimatedFragment;
import app.collection2.DelayedRemoval;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.invite.StateUpdater;
import app.pincode.ConfirmDialog;
import app.profile.FocusChangeHandler;
import app.recorder.AudioRecorder;
import app.recorder.RecorderView;
import app.recording.ViewLayoutListener;
import app.runnable.DispatchRunnable;
import app.util2.AppUtils;
import app.net2.DrawableUtils;

import actions.ActionList;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import nodeinfo.NodeInfo;
import com.lansano.pearldroid.R;

public final class RecordAudioFragment extends AnimatedFragment<RecordAudioController> implements RecorderView {

	/**
	 * Last value passed to setState, starting at 1. popBackStack and the save button's listener
	 * branch on it.
	 */
	public int state;
	/**
	 * refreshControllerView only reveals rootView and handles the amf while this is true.
	 */
	public boolean uiVisible;
	public View rootView;
	public View headerView;
	public ImageView recordIcon;
	public ImageView pauseIcon;
	public View nameContainer;
	public ImageView thumbnailView;
	public ImageView cancelIcon;
	public TextView saveText;
	public TextView timerText;
	public EditText nameInput;
	public View nameRow;
	public Button recordButton;
	public View stopButton;
	public Button saveButton;
	public View footerView;
	public View infoView;
	public View controlsContainer;
	/**
	 * Created in createView with this fragment as its RecorderView. E, setState and popBackStack
	 * all go through it.
	 */
	public AudioRecorder recorder;
	/**
	 * Set by popBackStack. Once true, onOpenAnimationEnd no longer asks for the microphone
	 * permission.
	 */
	public boolean recordRequested;
	
	{
		this.state = 1;
		this.uiVisible = false;
		this.rootView = null;
		this.headerView = null;
		this.recordIcon = null;
		this.pauseIcon = null;
		this.nameContainer = null;
		this.thumbnailView = null;
		this.cancelIcon = null;
		this.saveText = null;
		this.timerText = null;
		this.nameInput = null;
		this.nameRow = null;
		this.recordButton = null;
		this.stopButton = null;
		this.saveButton = null;
		this.footerView = null;
		this.infoView = null;
		this.controlsContainer = null;
		this.recorder = null;
	}

	public RecordAudioFragment() {
	}
	
	@Override
	public void E() {
		// Relies on recorder having been created by createView; only its pipeline may be absent.
		AudioRecorder recorder = this.recorder;
		DefaultMediaPipeline pipeline = recorder.pipeline;
		if (pipeline != null) {
			pipeline.impl.releasePlayer();
			Surface surface = (Surface)pipeline.surface;
			if(surface != null) {
				// The surface is released only when the pipeline owns it, but the
				// reference is dropped either way.
				if(pipeline.ownsSurface) {
					surface.release();
				}
				
				pipeline.surface = null;
			}
			
			// Clearing the reference after release makes a second call skip the whole release
			// block.
			recorder.pipeline = null;
		}
		
		super.E();
	}

	@Override
	public void H() {
		this.G = true;
		// Sets the inherited G flag and requests orientation 13. I() requests 14 after its
		// superclass call, so the two switch between these orientation requests.
		this.S().setRequestedOrientation(13);
	}

	@Override
	public void I() {
		super.I();
		this.S().setRequestedOrientation(14);
	}

	@Override
	public TextView getTimeView() {
		// Gives RecorderView callers the timer text, which createView starts at "00:00".
		return this.timerText;
	}

	@Override
	public View createView(LayoutInflater infl,
			ViewGroup container, Bundle savedInstanceState) {
		PearlUtils.toLogString("createView");
		// With adjust-resize the window shrinks when the keyboard opens for the name input, so the
		// controls stay on screen.
		this.S().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.recorder = new AudioRecorder(this.S(), this);
		this.rootView = infl.inflate(R.layout.fragment_record_audio, container, false);
		// Stays hidden until refreshControllerView runs with uiVisible set.
		this.rootView.setVisibility(View.GONE);
		this.headerView = this.rootView.findViewById(R.id.record_audio_header_view);
		((TextView) this.rootView.findViewById(R.id.new_pearltree_text_view)).setText(R.string.record_audio_text_2);
		((ImageView) this.rootView.findViewById(R.id.editors_button)).setOnClickListener(new RecordControlListener(this, 0));
		this.recordButton = (Button) this.rootView.findViewById(R.id.record_audio_record_button);
		this.recordButton.setOnClickListener(new RecordControlListener(this, 1));
		this.stopButton = this.rootView.findViewById(R.id.record_audio_stop_button);
		this.saveButton = (Button) this.rootView.findViewById(R.id.record_audio_save_button);
		this.saveButton.setOnClickListener(new RecordControlListener(this, 2));
		this.nameRow = this.rootView.findViewById(R.id.record_audio_name_row);
		this.nameInput = (EditText) this.rootView.findViewById(R.id.new_pearltree_edit_text);
		C_2.setMaxLength(this.nameInput, 255);
		this.nameInput.setOnFocusChangeListener(new FocusChangeHandler(this, 4));
		this.controlsContainer = this.rootView.findViewById(R.id.record_audio_controls_container);
		PlayerView playerView = (PlayerView) this.rootView.findViewById(R.id.record_audio_player_view);
		this.nameContainer = this.rootView.findViewById(R.id.record_audio_name_container);
		this.thumbnailView = (ImageView) this.rootView.findViewById(R.id.record_audio_thumbnail_view);
		this.saveText = (TextView) this.rootView.findViewById(R.id.record_audio_save_text);
		this.timerText = (TextView) this.rootView.findViewById(R.id.record_audio_timer_text);
		this.timerText.setText("00:00");
		this.recordIcon = (ImageView) this.rootView.findViewById(R.id.record_audio_record_icon);
		this.recordIcon.setOnClickListener(new RecordControlListener(this, 3));
		this.saveText.setOnClickListener(new RecordControlListener(this, 4));
		this.pauseIcon = (ImageView) this.rootView.findViewById(R.id.record_audio_pause_icon);
		this.pauseIcon.setOnClickListener(new RecordControlListener(this, 5));
		this.cancelIcon = (ImageView) this.rootView.findViewById(R.id.record_audio_cancel_icon);
		this.cancelIcon.setOnClickListener(new RecordControlListener(this, 6));
		this.footerView = this.rootView.findViewById(R.id.record_audio_footer_view);
		this.infoView = this.rootView.findViewById(R.id.record_audio_info_view);
		// The player view shows the recorder's pipeline. A show timeout of 0 with hide-on-touch
		// off keeps its controller on screen instead of hiding it.
		playerView.setPlayer(this.recorder.getPipeline());
		playerView.setControllerShowTimeoutMs(0);
		playerView.setControllerHideOnTouch(false);
		
		// setState dereferences every view field assigned above, so it can only run after all of
		// them are set.
		this.setState(1);
		this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 7));
		return this.rootView;
	}

	@Override
	public void onOpenAnimationEnd(View view) {
		// Skips the microphone permission request once popBackStack has run, or when w() is false.
		if(this.recordRequested || !this.w()) {
			return;
		}
		
		(SessionManager.instance.feedFilter).requestPermissions(this.m(), new StateUpdater(this, 2), new String[] { Manifest.permission.RECORD_AUDIO });
	}

	@Override
	public void popBackStack() {
		// Set before any branch so that a later end of the open animation does not ask for the
		// permission while the screen is being left.
		this.recordRequested = true;
		// In states 3 and 4 the back action only returns to state 1 and the screen stays. In any
		// other state it tries to leave.
		if(this.state != 3 && this.state != 4) {
			AudioRecorder recorder = this.recorder;
			// Ask for confirmation before leaving while a recording exists
			if (recorder != null && recorder.recording) {
				BaseFragmentActivity activity = this.S();
				// The answer goes to ConfirmListener code 6. The early return means nothing here
				// is stopped or hidden while the dialog is open.
				ConfirmDialog confirmDialog = ConfirmDialog.createFromResources(R.string.record_audio_confirm_dialog_3, R.string.record_audio_confirm_dialog_2, R.string.record_audio_confirm_dialog, new ConfirmListener(this, 6));
				confirmDialog.e0(activity.k(), "RecordAudioFragment");
				return;
			}
			
			// Reached when recorder.recording is false. Keyboards are hidden and orientation 13 is
			// requested before the recorder stops and back navigation is switched off.
			DrawableUtils.hideKeyboard(this.rootView);
			this.S().setRequestedOrientation(13);
			DrawableUtils.hideKeyboard(this.S());
			this.recorder.stopRecording();
			ControlledFragment.setBackNavigation(false);
		}
		else {
			this.setState(1);
			return;
		}
		
	}

	@Override
	public void setState(int newState) {
		// Every control is hidden first, so each case lists only what it shows, and any control a
		// case leaves out stays GONE.
		this.recordButton.setVisibility(View.GONE);
		this.saveButton.setVisibility(View.GONE);
		this.nameRow.setVisibility(View.GONE);
		this.nameInput.setVisibility(View.GONE);
		this.nameContainer.setVisibility(View.GONE);
		this.thumbnailView.setVisibility(View.GONE);
		this.saveText.setVisibility(View.GONE);
		this.timerText.setVisibility(View.GONE);
		this.recordIcon.setVisibility(View.GONE);
		this.pauseIcon.setVisibility(View.GONE);
		this.cancelIcon.setVisibility(View.GONE);
		this.footerView.setVisibility(View.GONE);
		this.infoView.setVisibility(View.GONE);
		this.headerView.setVisibility(View.GONE);
		this.stopButton.setVisibility(View.GONE);
		// The case comes from BitUtils.ordinal(newState), not from newState itself. this.state
		// still holds the previous value during the whole switch.
		switch(BitUtils.ordinal(newState)) {
		    case 0: {
		    	AudioRecorder currentRecorder = this.recorder;
		        // INVISIBLE rather than GONE keeps the record button's space in the layout while
		        // nothing is being recorded.
		        this.recordButton.setVisibility(currentRecorder != null && currentRecorder.recording ? View.VISIBLE : View.INVISIBLE);
		        this.recordIcon.setVisibility(View.VISIBLE);
		        this.timerText.setVisibility(View.VISIBLE);
		        this.headerView.setVisibility(View.VISIBLE);
		        this.controlsContainer.setBackgroundResource(0);
		        DrawableUtils.hideKeyboard(this.nameInput);
		        AudioRecorder audioRecorder = this.recorder;
		        // Pausing stops the MediaRecorder, adds totalElapsed into pausedTime and removes
		        // the tick task. For example, pausedTime 5000 with totalElapsed 3000 gives 8000.
		        // Nothing happens when no MediaRecorder exists.
		        MediaRecorder mediaRecorder = audioRecorder.recorder;
		        if(mediaRecorder != null) {
		        	mediaRecorder.pause();
		            audioRecorder.pausedTime = audioRecorder.totalElapsed + audioRecorder.pausedTime;
		            audioRecorder.handler.removeCallbacks(audioRecorder.tickTask);
		        }
		        
		    	break;
		    }
		    case 1: {
		    	AudioRecorder currentRecorder = this.recorder;
		        this.recordButton.setVisibility(currentRecorder != null && currentRecorder.recording ? View.VISIBLE : View.INVISIBLE);
		        this.pauseIcon.setVisibility(View.VISIBLE);
		        this.timerText.setVisibility(View.VISIBLE);
		        this.headerView.setVisibility(View.VISIBLE);
		        this.controlsContainer.setBackgroundResource(0);
		        // Capture starts through AudioRecorder.startRecording while the pause icon is the
		        // visible control.
		        this.recorder.startRecording();
		    	break;
		    }
		    case 2: {
		        this.saveButton.setVisibility(View.VISIBLE);
		        this.nameRow.setVisibility(View.VISIBLE);
		        this.nameInput.setVisibility(View.VISIBLE);
		        this.nameContainer.setVisibility(View.VISIBLE);
		        this.footerView.setVisibility(View.VISIBLE);
		        this.infoView.setVisibility(View.VISIBLE);
		        this.controlsContainer.setBackgroundResource(R.drawable.record_audio_background);
		        // Recording stops before finishRecording. The returned Uri becomes a ResourceInfo
		        // on the controller, which refreshControllerView later passes to
		        // startDocumentUpload.
		        this.recorder.stopRecording();
		        
		        Uri uri = this.recorder.finishRecording();
		        RecordAudioController recordController = this.controller;
		        BaseFragmentActivity activity = this.S();
		        ResourceInfo resInfo = ResourceInfo.fromUri(activity, uri);
		        recordController.resourceInfo = resInfo;
		        PearlUtils.toLogString(new Object[] { "got resource info", resInfo });
		        // The keyboard opens on the name input so the title can be typed next.
		        DrawableUtils.showKeyboard(this.nameInput);
		    	break;
		    }
		    case 3: {
		        this.saveButton.setVisibility(View.GONE);
		        this.stopButton.setVisibility(View.VISIBLE);
		        this.nameRow.setVisibility(View.VISIBLE);
		        this.nameInput.setVisibility(View.VISIBLE);
		        this.nameContainer.setVisibility(View.VISIBLE);
		        this.footerView.setVisibility(View.VISIBLE);
		        this.infoView.setVisibility(View.VISIBLE);
		        this.controlsContainer.setBackgroundResource(R.drawable.record_audio_background);
		        // A blank title is sent as null. For example, "  " trims to "" and
		        // createDocumentNode receives null.
		        String title = this.nameInput.getText().toString().trim();
		        this.controller.createDocumentNode(SessionManager.instance.executor.current(), title.isEmpty() ? null : title);
		    	break;
		    }
		}
		
		// Stored only after the switch, so popBackStack and the listeners see the new state once
		// its actions have run.
		this.state = newState;
		
	}

	@Override
	public FragmentController createController(Bundle arg1) {
		// Each call builds a new controller with noAudioPermission false.
		return new RecordAudioController();
	}

	@Override
	public void bindControllerView(FragmentController controller, View view) {
		RecordAudioController recordController = (RecordAudioController) controller;
	}
	
	@Override
	public void refreshControllerView(FragmentController fragmentController) {
		RecordAudioController controller = (RecordAudioController) fragmentController;
		PearlUtils.toLogString("update");
        // Without audio permission the screen is not revealed. An info panel tagged
        // "NO_AUDIO_PERMISSION" shows the explanation text instead.
        if (controller.noAudioPermission) {
            NodeInfo noAudioPerm = new NodeInfo(this.S().getString(R.string.record_audio_text_2),
                            this.S().getString(R.string.record_audio_text),
                            R.drawable.tree_editor_explanation,
                            "NO_AUDIO_PERMISSION",
                            ActionList.defaults());
            c0_2.openInfoPanel(SessionManager.instance.executor, null, noAudioPerm, this.S());
        }
        else if (this.uiVisible) {
        	this.rootView.setVisibility(View.VISIBLE);
            // Upload and node creation wait for amfReady. Until then only rootView is shown.
            if (controller.amfReady) {
            	PearlAmf amf = this.controller.amf;
                if (amf != null) {
                	// The amf's height serves as the temporary tree id for the upload, alongside
                	// the ResourceInfo that setState stored when recording finished. Both upload
                	// flags are false.
                	int tempTreeId = amf.height;
                	boolean isIncompleteTree = false;
                	boolean isOfficialSpace = false;
                	ResourceInfo resourceInfo = this.controller.resourceInfo;
                	PearlUtils.startDocumentUpload(this.m(), tempTreeId, resourceInfo, isIncompleteTree, isOfficialSpace);
                	RecordAudioController c = this.controller;
                    // The returned pair holds the new node info and its parent, which replace the
                    // ones held by the controller.
                    DelayedRemoval pair = AppUtils.createNodeFromAmf(c.amf, c.parentNode);
                    RecordAudioController updated = this.controller;
                    updated.nodeInfo = pair.animSource;
                    updated.parentNode = pair.animParams;
                	
                }
                // Once amfReady is set, DispatchRunnable code 13 is posted with a delay read from
                // an integer resource, even when amf was null.
                Handler handler = new Handler();
                DispatchRunnable pendingTask = new DispatchRunnable(this, 13);
                handler.postDelayed(pendingTask, this.s().getInteger(2131296263));
            }
        }
	}
	
}
