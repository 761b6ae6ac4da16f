/*
 * Controls the empty-dropzone screen. The constructor fixes the tag "EmptyDropzoneFragment", calls
 * setAnimParams with its own animParams and marks itself initialized. onNavigate logs, puts the
 * navigation id under "CONTROLLER_ID" in a new Bundle, and hands a new EmptyDropzoneView carrying
 * it to C_2.c over android.R.id.content.
 */
package dropzone;

import actions.ActionList;
import android.os.Bundle;
import app.activity.BaseFragmentActivity;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.FragmentController;
import app.database.PearlUtils;

public final class EmptyDropzoneController extends FragmentController {
    public EmptyDropzoneController(ActionList actionList) {
        super("EmptyDropzoneFragment", actionList);
        setAnimParams(this.animParams);
        markInitialized();
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        PearlUtils.toLogString("displayReplace EmptyDropzoneFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("CONTROLLER_ID", i);
        EmptyDropzoneView emptyDropzoneView = new EmptyDropzoneView();
        emptyDropzoneView.W(bundle);
        C_2.c(emptyDropzoneView, baseFragmentActivity, android.R.id.content, "EmptyDropzoneFragment");
    }
}
