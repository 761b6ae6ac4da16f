/*
 * When the QR code is long-pressed, opens a dialog with three items, share, save and copy the URL.
 * Each item runs the QrCodeActionRunnable at the same position, through a QrCodeDialogListener.
 */
package app.resource;

import android.app.AlertDialog;
import android.view.View;

import app.database.PearlUtils;

import com.lansano.pearldroid.R;

public final class QrCodeLongClickListener implements View.OnLongClickListener {

    public final ShareUrlFragment fragment;

    public QrCodeLongClickListener(ShareUrlFragment shareUrlFragment) {
        this.fragment = shareUrlFragment;
    }

    @Override 
    public final boolean onLongClick(View view) {
        ShareUrlFragment shareUrlFragment = this.fragment;
        // With no bitmap yet, no dialog appears, but the press is still consumed because true is
        // returned.
        if (shareUrlFragment.qrBitmap == null) {
            PearlUtils.logString("QR code bitmap is null");
        } else {
            String[] strArr = {shareUrlFragment.u(R.string.share_place_url_qr_code_long_press_share), shareUrlFragment.u(R.string.share_place_url_qr_code_long_press_save), shareUrlFragment.u(R.string.share_place_url_qr_code_long_press_copy_url)};
            new AlertDialog.Builder(shareUrlFragment.T(), android.R.style.Theme_DeviceDefault_Dialog_Alert).setItems(strArr, new QrCodeDialogListener(new Runnable[]{new QrCodeActionRunnable(shareUrlFragment, 0), new QrCodeActionRunnable(shareUrlFragment, 1), new QrCodeActionRunnable(shareUrlFragment, 2)})).show();
        }
        return true;
    }
}
