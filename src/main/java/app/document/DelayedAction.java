/*
 * Runs a deferred step on a DocumentPickerFragment after a Handler delay, chosen by kind. Kind 0
 * animates the created node into its parent and continues a pending step if one is flagged. Any
 * other kind leaves the picker.
 */
package app.document;

import app.tree.PearlTree;

public final class DelayedAction implements Runnable {
    // 0: animate the created node, otherwise: leave the picker
    public final int kind;
    public final DocumentPickerFragment fragment;

    public DelayedAction(DocumentPickerFragment documentPickerFragment, int kind) {
        this.kind = kind;
        this.fragment = documentPickerFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PearlTree parentNode = this.fragment.controller.parentNode;
                this.fragment.startRemovalAnimation(this.fragment.controller.nodeInfo, parentNode);
                if (this.fragment.controller.pendingStart) {
                    this.fragment.startPendingStep();
                    return;
                }
                return;
            default:
                // The fragment may have been detached during the delay, so the exit is skipped
                // unless it is still added and has an activity.
                if (this.fragment.isAdded() && this.fragment.getActivity() != null) {
                    this.fragment.popBackStack();
                    return;
                }
                return;
        }
    }
}
