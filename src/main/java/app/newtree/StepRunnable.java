/*
 * Reports the end of an avatar upload to the AddPearltreeController held in the stub's owner
 * field. Kind 0 sets STEP_PROCESS_FAILURE; any other kind copies pendingBitmap into avatarBitmap
 * and sets STEP_PROCESS_SUCCESS.
 */
package app.newtree;

import app.avatar.ImageUploadCallbackStub;
import app.avatar.UploadStep;

public final class StepRunnable implements Runnable {
    public final int kind;
    public final ImageUploadCallbackStub owner;

    public StepRunnable(ImageUploadCallbackStub owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AddPearltreeController) this.owner.owner).setStep(UploadStep.STEP_PROCESS_FAILURE);
                return;
            default:
                AddPearltreeController addPearltreeController = (AddPearltreeController) this.owner.owner;
                // avatarBitmap is set before setStep, so a refresh that the step change triggers
                // already shows the new image.
                addPearltreeController.avatarBitmap = addPearltreeController.pendingBitmap;
                addPearltreeController.setStep(UploadStep.STEP_PROCESS_SUCCESS);
                return;
        }
    }
}
