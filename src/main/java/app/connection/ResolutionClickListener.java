/*
 * Dialog button listener that starts a resolution intent and always dismisses the dialog
 * afterwards. The requestCode field picks the host type: 0 means a GoogleApiActivity and any other
 * value a ResultLauncher. In both cases the actual request code passed on is 2.
 */
package app.connection;

import app.lifecycle.ResultLauncher;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;


import com.google.android.gms.common.api.GoogleApiActivity;

public final class ResolutionClickListener implements DialogInterface.OnClickListener {
    public final int requestCode;
    public final Intent intent;
    public final Object host;

    public ResolutionClickListener(Intent status, Object x, int y_index) {
        requestCode = y_index;
        intent = status;
        host = x;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            launchResolution();
        } catch (ActivityNotFoundException e) {
            Log.e("ResolutionClickListener", "Could not start the resolution intent.", e);
            if (Build.FINGERPRINT.contains("generic")) {
            }
        } finally {
            // always dismiss the dialog
            dialog.dismiss();
        }
    }

    public final void launchResolution()
    {
        switch(requestCode)
        {
            case 0:
            {
                // A null intent launches nothing, but onClick still dismisses the dialog.
                if(this.intent == null) {
                    return;
                }
                ((GoogleApiActivity)this.host).startActivityForResult(this.intent, 2);
                break;
            }
            default:
            {
                if(this.intent == null) {
                    return;
                }
                ((ResultLauncher)this.host).launch(2, this.intent);
            }
        }
    }
}
