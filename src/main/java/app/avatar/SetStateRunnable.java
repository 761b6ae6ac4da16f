/*
 * Moves the owner of an ImageUploadCallbackStub, which must be a CustomizeBackgroundController, to
 * state 4 for kind 0 and to state 5 for any other kind.
 */
package app.avatar;

public final class SetStateRunnable implements Runnable {
    public final int kind;
    public final ImageUploadCallbackStub owner;

    public SetStateRunnable(ImageUploadCallbackStub imageUploadCallbackStub, int i) {
        this.kind = i;
        this.owner = imageUploadCallbackStub;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CustomizeBackgroundController) this.owner.owner).setState(4);
                return;
            default:
                ((CustomizeBackgroundController) this.owner.owner).setState(5);
                return;
        }
    }
}
