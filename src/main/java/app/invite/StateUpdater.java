/*
 * Reacts to a session's start and stop by changing flags on its owning fragment and redrawing it.
 * For the invite screen it starts the contacts load on start and ignores stop, while for the two
 * recording fragments it sets display and pause or permission flags.
 */
package app.invite;


import app.audio.RecordAudioController;
import app.core.SessionListener;
import app.recording.RecordAudioFragment;
import app.recording.RecordSubContentAudioController;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;

import android.content.ContentResolver;

/**
 * Session listener whose mode fixes the owner's type: 0 is ContactsInviteFragment, 1 is
 * RecordAudioFragment, and any other value is app.audio.RecordAudioFragment.
 */
public final class StateUpdater implements SessionListener {

    public final AutoControllerFragment owner;
    public final int mode;
    public StateUpdater(AutoControllerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onStart() {
        switch(mode) {
        case 0:
            ContactsInviteFragment inviteFragment = (ContactsInviteFragment) owner;
            InviteController invContactsCtrl = inviteFragment.controller;
            ContentResolver resolver = inviteFragment.m().getContentResolver();
            // loading is set and the fragment refreshed before the BackgroundTask starts, so the
            // spinner is already visible while contacts are read on the content resolver.
            invContactsCtrl.loading = true;
            invContactsCtrl.refreshFragment();
            new BackgroundTask(invContactsCtrl).execute(new ContentResolver[]{resolver});
            break;
        case 1:
    
            RecordAudioFragment parentFragment = (RecordAudioFragment) owner;
            parentFragment.pendingDisplay = true;
            parentFragment.refreshControllerView(parentFragment.controller);
            break;
        default:
            app.audio.RecordAudioFragment parentRecordFragment = (app.audio.RecordAudioFragment) owner;
            parentRecordFragment.uiVisible = true;
            parentRecordFragment.refreshControllerView(parentRecordFragment.controller);
            break;
        }
    }

    @Override
    public void onStop() {
        switch(mode) {
        case 0:
            // The invite screen takes no action on stop, so the controller keeps whatever state it
            // has.
            break;
        case 1:
            ((RecordAudioFragment) owner).pendingDisplay = true;
            FragmentController audioController = ((RecordAudioFragment) owner).controller;
            ((RecordSubContentAudioController) audioController).paused = true;
            ((RecordAudioFragment) owner).refreshControllerView((RecordSubContentAudioController) audioController);
            break;
        default:
            app.audio.RecordAudioFragment audioFragment = (app.audio.RecordAudioFragment) owner;
            audioFragment.uiVisible = true;
            FragmentController recordAudioController = ((app.audio.RecordAudioFragment) owner).controller;
            ((RecordAudioController) recordAudioController).noAudioPermission = true;
    
            audioFragment.refreshControllerView((RecordAudioController) recordAudioController);
            break;
        }
    }
}
