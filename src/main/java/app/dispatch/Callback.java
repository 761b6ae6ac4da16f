package app.dispatch;

import android.graphics.Bitmap;
import android.widget.ImageView;
import app.async.SuccessListener;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.invite.BackgroundTask;
import events.Listener;
import events.SimpleEvent;

import controller.fragment.ControlledFragment;
import app.newtree.AddPearltreeFragment;
import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.newtree.TitledItemType;
import app.newtree.VisibilityFragment;
import app.note.edit.NoteEditorController;
import app.promo.Dispatcher;
import app.sprite.BitmapListener;
import app.sprite.LogoCallback;
import app.sprite2.BitmapSprite;
import app.note.edit.NoteEditorFragment;
import app.selector.BaseSelectorController;
import app.selector.SelectorFragment;
import app.selector.SpaceSelectionController;
import app.webeditor.EditorStep;
import fragment.NewPearltreeFragment;
import pelnodor.PelnoDorFragment;
import pincode.ConfirmListener;

/**
 * A callback that carries its target and a kind. Kinds 4 and 19 close an editor's failure alert,
 * putting the editor back to idle so the user can try again. Kind 11 shows a loaded image in its
 * image view; kind 13 makes the logo loaded for a page node its sprite. Kind 5 holds a font size
 * button and kind 21 a controller for their callers to read.
 * Kind 12 hands the messaging token that a BackgroundTask fetched to that task's listener.
 * Kinds 14, 15 and 16 take the row picked on a selector page (directory, space in zone, space) on
 * to the selection; kind 22 gives the visibility picked to the new-tree screen below.
 */
public final class Callback implements ConfirmListener, BitmapListener, LogoCallback, SuccessListener, ItemChooser {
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
                ((NoteEditorFragment) target).controller.setStep(EditorStep.STEP_IDLE);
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
            case 13: {
                // A page node's logo, loaded again (PageNode.refreshImage), becomes its sprite.
                PageNode node = (PageNode) target;
                boolean excited = node.state == NodeState.EXCITED_STATE || node.state == NodeState.MULTIPLE_EXCITED_STATE;
                node.setTexture(new BitmapSprite(bitmap, null, excited));
                return;
            }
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

    @Override
    public void onItemChosen(ItemType type) {
        switch (kind) {
            case 14:
            case 15:
            case 16: {
                SelectorFragment page = (SelectorFragment) target;
                BaseSelectorController controller = (BaseSelectorController) page.controller;
                SpaceSelectionController source = controller.source;
                if (kind == 14) {
                    // A directory row is the space the action goes to.
                    source.chosenSpace = type;
                } else {
                    source.currentSelection = type;
                    // A zone row (levels 5 to 8) is what chooseZoneSpace reads.
                    if (kind == 16 && type instanceof TitledItemType) {
                        source.selectedZone = (TitledItemType) type;
                    }
                }
                source.resolveSelection(page.getHostActivity(), controller.animParams);
                return;
            }
            case 22: {
                VisibilityFragment fragment = (VisibilityFragment) target;
                // The visibility screen was opened from the new-tree screen under it.
                ControlledFragment opener = fragment.controller.findPreviousFragment();
                fragment.controller.popBack(false);
                if (opener instanceof AddPearltreeFragment) {
                    ((AddPearltreeFragment) opener).selectVisibility(type);
                } else if (opener instanceof NewPearltreeFragment) {
                    ((NewPearltreeFragment) opener).selectVisibility(type);
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown callback kind " + kind);
        }
    }
}
