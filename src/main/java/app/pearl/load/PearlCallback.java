/*
 * Adapts a remote parent-pearl reply to FocusPearlLoadTask. In both modes success passes the
 * PearlAmf to applyPearl and failure passes the exception to handleError, so the mode only records
 * which request the callback serves.
 */
package app.pearl.load;

import com.lansano.api.amf.tree.PearlAmf;

import app.net.ResultCallback;

public final class PearlCallback implements ResultCallback {

    public final FocusPearlLoadTask owner;
    public final int mode;

    public PearlCallback(FocusPearlLoadTask ref, int mode) {
        this.mode = mode;
        this.owner = ref;
    }

    @Override public void onSuccess(Object returnValue) {
        switch (mode) {
            case 0:
                // A null reply still reaches applyPearl, which then navigates to the focus tree
                // itself.
                PearlAmf amfPearl = (PearlAmf) returnValue;
                FocusPearlLoadTask.applyPearl(owner, amfPearl);
                break;
            default:
                PearlAmf assoPearl = (PearlAmf) returnValue;
                FocusPearlLoadTask.applyPearl(owner, assoPearl);
                break;
        }
    }

    @Override public void fail(Exception e) {
        switch (mode) {
            case 0:
                owner.handleError(e);
                break;
            default:
                owner.handleError(e);
                break;
        }
    }
}
