package app.document;

import app.tree.PearlTree;

/**
 * Deferred picker step posted through a Handler, so it may run after the fragment has changed
 * state.
 */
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
            // Animates the newly created node into its parent, then runs the pending step if one
            // was queued.
            case 0:
                DocumentPickerFragment documentPickerFragment = this.fragment;
                PearlTree parentNode = documentPickerFragment.controller.parentNode;
                documentPickerFragment.startRemovalAnimation(documentPickerFragment.controller.nodeInfo, parentNode);
                if (documentPickerFragment.controller.pendingStart) {
                    documentPickerFragment.startPendingStep();
                    return;
                }
                return;
            default:
                // The fragment may be detached by the time this runs, so it leaves the picker only
                // while still added.
                DocumentPickerFragment documentPickerFragment2 = this.fragment;
                if (documentPickerFragment2.isAdded() && documentPickerFragment2.getActivity() != null) {
                    documentPickerFragment2.popBackStack();
                    return;
                }
                return;
        }
    }
}
