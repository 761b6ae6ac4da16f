/*
 * Background task that turns a content Uri into an image File, in one of two modes set by the
 * constructor. The ShareActivity constructor sets mode 0, which creates a temp file named from the
 * given file name and copies the Uri's content into it. The Context constructor sets mode 1, which
 * reads the image bounds, decodes a downsampled upright bitmap, scales it so the long side is at
 * most 3500 and the short side at most 1024, and writes it as a JPEG in the external images
 * directory. Both modes read only params[0] as a Uri and return the File, or null on failure.
 */
package app.dorveto;

import app.background.SelectableTask;
import app.assertions.Assertions;
import app.database.PearlUtils;
import image.ImageSourceType;
import app.util2.AppUtils;
import app.ui.ViewUtils;
import model.ContentType;

import com.lansano.pearldroid.ui.share.ShareActivity;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public abstract class CreateImageFileTask extends SelectableTask {
    /**
     * Picks the branch in doInBackground: 0 for the copy mode, any other value for the
     * decode-and-scale mode.
     */
    public final int mSelector;
    /**
     * mArgument holds the file name in mode 0 and the Context in mode 1, and mTarget holds the
     * ShareActivity or the ImageSourceType; each branch casts them back by mode.
     */
    public final Object mArgument;
    public final Object mTarget;

    public CreateImageFileTask(Context activity, ImageSourceType callback) {
        super("CreateImageFileToUploadTask", 1);
        this.mSelector = 1;
        this.mTarget = callback;
        this.mArgument = activity;
    }

    public CreateImageFileTask(ShareActivity activity, String fileName) {
        super("CreateImageFileToUploadTask", 1);
        this.mSelector = 0;
        this.mTarget = activity;
        this.mArgument = fileName;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        File result;
        switch (mSelector) {
            case 0:
                PearlUtils.toLogString("trying to create file from uri", ((Uri[]) params)[0]);
                ShareActivity activity = (ShareActivity) this.mTarget;
                // The temp file's name comes from mArgument, and a null result means no file could
                // be made.
                result = AppUtils.createTempImageFile(activity, (String) this.mArgument);
                Uri uri = ((Uri[]) params)[0];
                // A null temp file or a false result from C_2.copyUriToFile both yield null.
                if (result != null) {
                    // On a successful copy, the filled temp file is the task's result.
                    if (C_2.copyUriToFile(activity, uri, result)) {
                        PearlUtils.toLogString("copy successful", uri);
                        return result;
                    }
                    PearlUtils.logSerializablePair("copy failed while trying to get content from uri", uri);
                    return null;
                }
                PearlUtils.logObject("unable to create temp file");
                return null;
            default:
                boolean written;
                Bitmap scaledBitmap;
                PearlUtils.toLogString("trying to create image from uri", ((Uri[]) params)[0]);
                Bitmap bigBitmap = null;
                Context context = (Context) this.mArgument;
                ImageSourceType callback = (ImageSourceType) this.mTarget;
                Uri contentUri = ((Uri[]) params)[0];
                BitmapFactory.Options bounds = android.support.v4.media.session.a_2.readImageBounds(context, contentUri);
                if (bounds != null) {
                    int outWidth = bounds.outWidth;
                    int outHeight = bounds.outHeight;
                    PearlUtils.toLogString("original size", Integer.valueOf(outWidth), Integer.valueOf(outHeight));
                    // downsample so that neither the long side nor the short side ends up far above its limit
                    bounds.inSampleSize = Math.max(ViewUtils.calculateSampleSize(Math.max(outWidth, outHeight), 3500), ViewUtils.calculateSampleSize(Math.min(outWidth, outHeight), 1024));
                    PearlUtils.toLogString("inSampleSize", Integer.valueOf(bounds.inSampleSize));
                    // Clearing the flag lets the same options object, which now carries
                    // inSampleSize, drive the real pixel decode.
                    bounds.inJustDecodeBounds = false;
                    bigBitmap = android.support.v4.media.session.a_2.decodeUprightImage(context, contentUri, bounds, callback);
                    Bitmap bitmap = bigBitmap;
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        PearlUtils.toLogString("source size", Integer.valueOf(width), Integer.valueOf(height));
                        // Long-side cap: the smaller of 3500/width and 3500/height, capped at 1,
                        // so the longer side ends at 3500 or less.
                        float largestDimensionRatio = Math.min(Math.min(((float) 3500) / ((float) width), ((float) 3500) / ((float) height)), 1.0f);
                        PearlUtils.toLogString("largestDimensionRatio", Float.valueOf(largestDimensionRatio));
                        // Short-side cap: the larger of the two 1024 ratios belongs to the shorter
                        // side, and the cap at 1 means small images are never enlarged.
                        float smallestDimensionRatio = Math.min(Math.max(((float) 1024) / ((float) width), ((float) 1024) / ((float) height)), 1.0f);
                        PearlUtils.toLogString("smallestDimensionRatio", Float.valueOf(smallestDimensionRatio));
                        // The smaller ratio satisfies both caps. For example, a 4000x3000 decode
                        // gives 0.875 and about 0.341, so the target is about 1365x1024, while
                        // 800x600 gives 1 for both and keeps its size.
                        float ratio = Math.min(largestDimensionRatio, smallestDimensionRatio);
                        PearlUtils.toLogString("scale ratio", Float.valueOf(ratio));
                        // Flooring keeps each side at or below the value its cap allows.
                        width = (int) Math.floor((double) (((float) width) * ratio));
                        height = (int) Math.floor((double) (((float) height) * ratio));
                        PearlUtils.toLogString("target size", Integer.valueOf(width), Integer.valueOf(height));
                        bigBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    }
                    scaledBitmap = bigBitmap;
                } else {
                    PearlUtils.logSerializablePair("unable to get image options from uri", contentUri);
                    // Without bounds no decode was tried, so bigBitmap is still null and the code
                    // falls through to the failure log.
                    scaledBitmap = bigBitmap;
                }
                if (scaledBitmap != null) {
                    PearlUtils.toLogString("image size", Integer.valueOf(scaledBitmap.getWidth()), "x", Integer.valueOf(scaledBitmap.getHeight()));
                    File imageFile = new File(AppUtils.getExternalDirFor(context, ContentType.IMAGES), android.support.v4.media.session.a_2.uniqueFileName(".jpg"));
                    android.support.v4.media.session.a_2.writeJpeg(scaledBitmap, imageFile);
                    // An empty file after writing counts as a failed write and is passed to the
                    // assertion.
                    if (imageFile.length() > 0) {
                        written = true;
                    } else {
                        written = false;
                    }
                    Assertions.checkTrue(written);
                    // Recycling frees the pixels of the bitmap that was written, so it must stay
                    // after writeJpeg.
                    scaledBitmap.recycle();
                    return imageFile;
                }
                PearlUtils.logSerializablePair("unable to get image for uri", contentUri);
                return null;
        }
    }
}
