/*
 * Drives an audio recording screen. It builds the layout with every control hidden, and setState
 * switches which controls show while it pauses, starts or finishes the AudioRecorder created here.
 * A finished take becomes a ResourceInfo. That ResourceInfo is stored on the
 * RecordSubContentAudioController and passed for upload to the AvatarController reached through
 * that controller's TaskDispatcher. The root view stays GONE until renderState finds
 * pendingDisplay set and the controller not yet initialized; a paused controller opens a
 * microphone-permission info panel instead. Leaving goes through popBackStack, which asks for
 * confirmation while recording, and then exitRecordScreen; E releases the preview player.
 */
package app.recording;

import app.player.core.PlayerHolder;

import app.player.core.PlayerEngine;

import app.loader.TaskDispatcher;

import app.invite.StateUpdater;

import app.avatar.AvatarController;

import nodeinfo.NodeInfo;


import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import app.recorder.AudioRecorder;
import app.recorder.RecorderView;

import app.database.PearlUtils;

import app.core.SessionManager;

import app.activity.BaseFragmentActivity;

import app.pincode.ConfirmDialog;

import actions.ActionList;
import android.content.pm.ActivityInfo;

import app.util.BitUtils;

public final class RecordAudioFragment extends AutoControllerFragment<RecordSubContentAudioController> implements RecorderView {
    public ImageView micIcon = null;
    public View progressView = null;
    public View rightPanel = null;
    public ImageView resumeButton = null;
    public View rootView = null;
    public View indicatorView = null;
    public Button startButton = null;
    public Button continueButton = null;
    public AudioRecorder recordHelper = null;
    public ImageView saveButton = null;
    public View statusView = null;
    public View leftPanel = null;
    public View backgroundView = null;
    public TextView discardText = null;
    /**
     * Set in popBackStack; once true, onOpenAnimationEnd no longer requests the microphone
     * permission.
     */
    public boolean permissionRequested;
    /**
     * Read only by renderState, where it decides whether the hidden root view may be shown.
     */
    public boolean pendingDisplay = false;
    /**
     * Holds the last value passed to setState; createView calls setState(1) right after the views
     * are found.
     */
    public int state = 1;
    public ImageView stopButton = null;
    public TextView timerText = null;
    public View waveformView = null;

    /**
     * Tears down the recorder's playback holder before the superclass step: the engine is released
     * and the holder stopped. The surface is released only when the holder owns it, so a surface
     * supplied from elsewhere is left alive. Clearing both the holder's surface and
     * recorder.player makes a second call skip the whole block.
     */
    @Override
    public final void E() {
        AudioRecorder recorderHelper2 = this.recordHelper;
        PlayerHolder playerHolder = recorderHelper2.player;
        if (playerHolder != null) {
            ((PlayerEngine) playerHolder.engine).release();
            playerHolder.stop();
            Surface surface = (Surface) playerHolder.surface;
            if (surface != null) {
                if (playerHolder.ownsSurface) {
                    surface.release();
                }
                playerHolder.surface = null;
            }
            recorderHelper2.player = null;
        }
        super.E();
    }

    @Override
    public final void H() {
        G = true;
        this.S().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    /**
     * Runs the superclass step first, then locks the activity's current orientation.
     */
    @Override
    public final void I() {
        super.I();
        this.S().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Exposes timerText through RecorderView; createView seeds it with 00:00.
     */
    @Override
    public final TextView getTimeView() {
        return this.timerText;
    }

    /**
     * The AudioRecorder is created before inflating because the player view is bound to its player
     * further down. The root starts GONE and only renderState reveals it. Each RecordClickListener
     * gets this fragment plus a distinct index from 0 to 5, for close, continue, resume, discard,
     * stop and save.
     */
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PearlUtils.toLogString("createView");
        this.recordHelper = new AudioRecorder(this.S(), this);
        View inflate = layoutInflater.inflate(R.layout.audio_record, viewGroup, false);
        this.rootView = inflate;
        inflate.setVisibility(View.GONE);
        this.statusView = this.rootView.findViewById(R.id.audio_record_status_bar);
        ((TextView) this.rootView.findViewById(R.id.player_top_bar_title_tv)).setText(R.string.a_y_record_bar_label);
        ((ImageView) this.rootView.findViewById(R.id.player_close)).setOnClickListener(new RecordClickListener(this, 0));
        this.progressView = this.rootView.findViewById(R.id.loading_progress);
        this.startButton = (Button) this.rootView.findViewById(R.id.a_y_start_button);
        Button button = (Button) this.rootView.findViewById(R.id.player_continue_button);
        this.continueButton = button;
        button.setOnClickListener(new RecordClickListener(this, 1));
        this.indicatorView = this.rootView.findViewById(R.id.record_indicator_iv);
        this.backgroundView = this.rootView.findViewById(R.id.audio_record_content_1);
        PlayerView playerView = (PlayerView) this.rootView.findViewById(R.id.audio_record_playerview);
        this.waveformView = this.rootView.findViewById(R.id.a_y_waveform);
        this.micIcon = (ImageView) this.rootView.findViewById(R.id.a_y_mic);
        this.discardText = (TextView) this.rootView.findViewById(R.id.a_y_discard_text);
        TextView textView = (TextView) this.rootView.findViewById(R.id.a_y_time_text);
        this.timerText = textView;
        textView.setText("00:00");
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.a_y_resume_button);
        this.resumeButton = imageView;
        imageView.setOnClickListener(new RecordClickListener(this, 2));
        this.discardText.setOnClickListener(new RecordClickListener(this, 3));
        ImageView imageView2 = (ImageView) this.rootView.findViewById(R.id.a_y_stop_button);
        this.stopButton = imageView2;
        imageView2.setOnClickListener(new RecordClickListener(this, 4));
        ImageView imageView3 = (ImageView) this.rootView.findViewById(R.id.a_y_save_button);
        this.saveButton = imageView3;
        imageView3.setOnClickListener(new RecordClickListener(this, 5));
        this.leftPanel = this.rootView.findViewById(R.id.panel_minus);
        this.rightPanel = this.rootView.findViewById(R.id.panel_plus);
        playerView.setPlayer(this.recordHelper.getPlayer());
        // A zero timeout and no hide on touch keep the player controls on screen.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);
        // setState touches every view field, so it can only run after all the lookups above.
        this.setState(1);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 0));
        return this.rootView;
    }

    /**
     * After the open animation, asks for RECORD_AUDIO through the session's permission helper with
     * a StateUpdater as callback. It skips this if popBackStack already ran or w() is false.
     */
    @Override
    public final void onOpenAnimationEnd(View view) {
        if(!this.permissionRequested && this.w()) {
            SessionManager.instance.feedFilter.requestPermissions(this.m(), new StateUpdater(this, 1), "android.permission.RECORD_AUDIO");
        }
    }

    /**
     * Marks the permission as handled so a late animation end won't prompt. While the recorder is
     * recording, it shows a confirm dialog whose action is a TaskDispatcher of index 7; otherwise
     * it exits straight away.
     */
    @Override
    public final void popBackStack() {
        this.permissionRequested = true;
        AudioRecorder recorderHelper2 = this.recordHelper;
        if(recorderHelper2 != null && recorderHelper2.recording) {
            BaseFragmentActivity activity = this.S();
            ConfirmDialog.createFromResources(R.string.stop_audio_recording_action_title, R.string.stop_audio_recording_action_message, R.string.stop_audio_recording_action_confirm_button, new TaskDispatcher(this, 7)).e0(activity.k(), "RecordSubContentAudioFragment");
        } else {
            this.exitRecordScreen();
        }
    }

    /**
     * Hides all fourteen controls first, so each branch only turns on what its state needs. An
     * ordinal with no branch, such as 2, leaves everything hidden. The requested value is stored
     * at the end whichever branch ran.
     */
    @Override // app.recorder.RecorderView
    public final void setState(int nState) {
        this.startButton.setVisibility(View.GONE);
        this.indicatorView.setVisibility(View.GONE);
        this.continueButton.setVisibility(View.GONE);
        this.waveformView.setVisibility(View.GONE);
        this.micIcon.setVisibility(View.GONE);
        this.discardText.setVisibility(View.GONE);
        this.timerText.setVisibility(View.GONE);
        this.resumeButton.setVisibility(View.GONE);
        this.stopButton.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.leftPanel.setVisibility(View.GONE);
        this.rightPanel.setVisibility(View.GONE);
        this.statusView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.GONE);
        switch(BitUtils.ordinal(nState)) {
            case 0:
                View view = this.continueButton;
                // Continue is offered only while the recorder reports it is still recording.
                int recording = this.recordHelper != null && this.recordHelper.recording ?
                        View.VISIBLE : View.GONE;
                view.setVisibility(recording);
                this.resumeButton.setVisibility(View.VISIBLE);
                this.timerText.setVisibility(View.VISIBLE);
                this.statusView.setVisibility(View.VISIBLE);
                this.backgroundView.setBackgroundResource(0);
                // Pausing adds the current run to pausedTime and stops the tick callback; for
                // example, pausedTime 12 plus totalElapsed 5 becomes 17. With no MediaRecorder the
                // views still switch, but nothing is paused.
                MediaRecorder mr = this.recordHelper.recorder;
                if (mr != null) {
                    mr.pause();
                    this.recordHelper.pausedTime += this.recordHelper.totalElapsed;
                    this.recordHelper.handler.removeCallbacks(this.recordHelper.tickTask);
                    break;
                }
                break;
            case 1:
                this.stopButton.setVisibility(View.VISIBLE);
                this.timerText.setVisibility(View.VISIBLE);
                this.statusView.setVisibility(View.VISIBLE);
                this.backgroundView.setBackgroundResource(0);
                // Recording begins as part of entering this state, so the stop button is already
                // showing when capture starts.
                this.recordHelper.startRecording();
                break;
            case 3:
                // The recorder is stopped before finishRecording hands back the file Uri. That Uri
                // is wrapped as a ResourceInfo for both the log line and the controller.
                this.recordHelper.stopRecording();
                Object[] objArr = new Object[2];
                objArr[0] = "got resource info";
                Uri uri = this.recordHelper.finishRecording();
                RecordSubContentAudioController controller = this.controller;
                BaseFragmentActivity activity = this.S();

                controller.resourceInfo = ResourceInfo.fromUri(activity, uri);

                objArr[1] = this.controller.resourceInfo;
                PearlUtils.toLogString(objArr);
                this.continueButton.setVisibility(View.GONE);
                RecordSubContentAudioController recordSubContentAudioController = this.controller;
                TaskDispatcher dispatcher = recordSubContentAudioController.controller;
                ResourceInfo resourceInfo2 = recordSubContentAudioController.resourceInfo;
                // The dispatcher's target must be an AvatarController or this cast throws. It
                // receives the resource and starts the upload.
                AvatarController petalAdder = (AvatarController) dispatcher.target;
                petalAdder.resourceInfo = resourceInfo2;
                petalAdder.uploadDocument();
                // initialized is set before exitRecordScreen so that the exit does not also notify
                // the AvatarController with false.
                recordSubContentAudioController.initialized = true;
                this.exitRecordScreen();
        }
        this.state = nState;
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        return null;
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View view) {
        RecordSubContentAudioController controller = (RecordSubContentAudioController) fragmentController;
    }

    /**
     * Stops recording and restores free rotation. If no recording was delivered, it notifies the
     * AvatarController with false, then turns back navigation off.
     */
    public final void exitRecordScreen() {
        this.recordHelper.stopRecording();
        this.S().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        RecordSubContentAudioController contentAudioController = this.controller;
        TaskDispatcher dispatcher = contentAudioController.controller;
        boolean initialized = contentAudioController.initialized;
        if(!initialized) {

            ((AvatarController) dispatcher.target).notifyStateChanged(false);
        }
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void refreshControllerView(FragmentController controller) {
        renderState((RecordSubContentAudioController) controller);
    }

    /**
     * A paused controller takes priority: an info panel with the blocked-microphone icon and the
     * permission message opens through the session executor, tagged NO_AUDIO_PERMISSION, and the
     * screen stays hidden. Otherwise the root hidden in createView is shown only when
     * pendingDisplay is set and no recording has been delivered yet.
     */
    public final void renderState(RecordSubContentAudioController controller) {
        PearlUtils.toLogString("update");
        if(controller.paused) {
            Context context = this.S();
            NodeInfo nodeInfo = new NodeInfo(context.getString(R.string.a_y_record_bar_label),
                                             context.getString(R.string.y_permission_message2),
                                             R.drawable.ic_microphone_blocked_24dp,
                                             "NO_AUDIO_PERMISSION", ActionList.empty());
            c0_2.openInfoPanel(SessionManager.instance.executor, null, nodeInfo, this.m());
        }
        else if(this.pendingDisplay && !controller.initialized) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }
}
