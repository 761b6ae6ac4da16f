/*
 * Runs one of the three actions offered when the share screen's QR code is long-pressed, picked by
 * the action number. It can share the QR bitmap through a chooser, save it to the device's image
 * collection, or copy the share URL to the clipboard. It reads qrBitmap and url from the
 * ShareUrlFragment it is given, so the fragment must have built the code first. Every branch
 * reports its outcome with a short toast, except a missing URL, which is only logged.
 */
package app.resource;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import app.database.PearlUtils;
import app.net2.DrawableUtils;

import com.lansano.pearldroid.R;

import java.io.File;
import java.io.OutputStream;

public final class QrCodeActionRunnable implements Runnable {

    /**
     * 0 shares, 1 saves, and any other value copies the URL. QrCodeLongClickListener passes 0, 1
     * and 2, in the same order as its menu items.
     */
    public final int action;

    public final ShareUrlFragment fragment;

    public QrCodeActionRunnable(ShareUrlFragment shareUrlFragment, int action) {
        this.action = action;
        this.fragment = shareUrlFragment;
    }

    @Override 
    public final void run() {
        switch (this.action) {
            case 0:
                File qrFile = android.support.v4.media.session.a_2.writeCacheJpeg(this.fragment.T(), this.fragment.qrBitmap);
                // A null file means the temporary copy could not be written, so nothing is shared.
                if (qrFile == null) {
                    PearlUtils.logString("Failed to create temporary file for QR code");
                    Toast.makeText(this.fragment.T(), R.string.autostart_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file is turned into a content URI under the authorities string, and that URI
                // is sent both as the intent data and as the stream extra.
                Uri qrUri = DrawableUtils.getUriForFile(this.fragment.T(), this.fragment.u(R.string.authorities), qrFile);
                Activity activity = this.fragment.S();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setDataAndType(qrUri, "image/png");
                intent.putExtra("android.intent.extra.STREAM", qrUri);
                // With a null title, the chooser uses the platform's default title.
                activity.startActivity(Intent.createChooser(intent, null));
                return;
            case 1:
                // The name is a fixed prefix plus the current time in milliseconds, so two saves
                // made moments apart still get different names.
                String fileName = "pearltrees_qrcode_" + System.currentTimeMillis();
                Context context = this.fragment.T();
                Bitmap bitmap = this.fragment.qrBitmap;
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", fileName + ".png");
                contentValues.put("mime_type", "image/png");
                ContentResolver contentResolver = context.getContentResolver();
                // The insert creates the gallery entry and returns its URI, and the image bytes
                // are written to that URI afterwards.
                Uri uriInsert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uriInsert == null) {
                    PearlUtils.logString("Failed to create MediaStore entry");
                } else {
                    // uriInsert doubles as the success flag. It is cleared when the stream is null
                    // or any exception occurs, and the toast below depends only on it.
                    try {
                        OutputStream outputStreamOpenOutputStream = contentResolver.openOutputStream(uriInsert);
                        try {
                            if (outputStreamOpenOutputStream == null) {
                                PearlUtils.logString("Failed to open output stream");
                                uriInsert = null;
                            } else {
                                // For PNG, the quality argument of 100 is ignored because the
                                // format is lossless.
                                bitmap.compress(compressFormat, 100, outputStreamOpenOutputStream);
                                PearlUtils.toLogString("saved bitmap to gallery", uriInsert);
                            }
                        } catch (Throwable error) {
                            if (outputStreamOpenOutputStream != null) {
                                try {
                                    outputStreamOpenOutputStream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        // A close that fails after a good write still counts as a failed save.
                        if (outputStreamOpenOutputStream != null) {
                            outputStreamOpenOutputStream.close();
                        }
                    } catch (Exception e) {
                        PearlUtils.toLogString("Failed to save image to gallery");
                        uriInsert = null;
                    }
                }
                if (uriInsert != null) {
                    Toast.makeText(this.fragment.T(), R.string.share_place_url_qr_code_long_press_save_success, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    PearlUtils.logString("Failed to save QR code image");
                    Toast.makeText(this.fragment.T(), R.string.autostart_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // Any action other than 0 and 1 copies the URL, which the fragment sets only when
                // it shows the QR code.
                String url = this.fragment.url;
                if (url == null) {
                    PearlUtils.logString("URL is null");
                    return;
                }
                Context context2 = this.fragment.T();
                ((ClipboardManager) context2.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("url", url));
                Toast.makeText(this.fragment.T(), R.string.sync_cloned_hint, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
