package app.dispatch;

import android.graphics.Bitmap;
import android.widget.ImageView;
import app.async.SuccessListener;
import app.invite.BackgroundTask;
import events.Listener;
import events.SimpleEvent;

import app.note.edit.NoteEditorController;
import app.promo.Dispatcher;
import app.sprite.BitmapListener;
import app.sprite.LogoCallback;
import app.note.edit.NoteEditorFragment;
import app.webeditor.EditorStep;
import pelnodor.PelnoDorFragment;
import pincode.ConfirmListener;

/**
 * A callback that carries its target and a kind. Kinds 4 and 19 close an editor's failure alert,
 * putting the editor back to idle so the user can try again. Kind 11 shows a loaded image in its
 * image view. Kind 5 holds a font size button and kind 21 a controller for their callers to read.
 * Kind 12 hands the messaging token that a BackgroundTask fetched to that task's listener.
 */
public final class Callback implements ConfirmListener, BitmapListener, LogoCallback, SuccessListener {
    public final int kind;
    public final Object target;

    public Callback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConfirmed() {
        switch (kind) {
            case 4:
                // A failed publish: the editor stays open with its content.
                ((PelnoDorFragment) target).presenter.publishState = EditorStep.STEP_IDLE;
                return;
            case 19:
                // A failed note creation: the editor becomes ready again.
                ((NoteEditorController) ((NoteEditorFragment) target).controller).setStep(EditorStep.STEP_IDLE);
                return;
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        switch (kind) {
            case 11:
                ((ImageView) target).setImageBitmap(bitmap);
                return;
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }

    @Override
    public void onLogoReady(Dispatcher owner, Bitmap bitmap) {
        onBitmapReady(bitmap);
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 12:
                SimpleEvent event = new SimpleEvent("registrationId");
                event.setData(result);
                ((Listener) ((BackgroundTask) target).target).onEvent(event);
                return;
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }
}
