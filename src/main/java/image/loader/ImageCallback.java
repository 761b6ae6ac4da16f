/*
 * Adapts one ResultCallback to several image and page loading sites, with type choosing how source
 * and callback are read. onStart handles the error path: it logs, then notifies a bitmap listener,
 * an avatar target or a page fragment, or forwards to a wrapped callback. onResult delivers the
 * outcome: a bitmap to a listener, to a customize-image fragment or to an avatar target, or page
 * bytes shown as HTML. By default it decodes image bytes, sampled down to fit the target
 * ImageView, and passes the bitmap to the wrapped callback. Which constructor is used decides
 * whether source is typed as a URL.
 */
package image.loader;

import app.graph.node.ImageViewHolder;

import app.assertions.Assertions;

import app.avatar.CustomizeImageFragment;
import app.avatar.UploadRequest;

import app.core.SessionManager;

import app.database.LogUtils;
import app.database.table.PageContentFragment;


import app.tree.PageModel;
import app.tree.TreeNode;

import app.ui.ViewUtils;

import avatar.AvatarTarget;

import controller.fragment.ControlledFragment;

import download.ResultCallback;

import listener.BitmapListener;

import app.runnable.ActionRunnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lansano.pearldroid.application.PearlDroidApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageCallback implements ResultCallback {

    // selects which of the combined callback behaviours runs
    public final int type;

    /**
     * For types 0 to 2 this is the URL, for type 3 a PageContentFragment, and otherwise an
     * ImageViewHolder.
     */
    public final Object source;
    /**
     * For type 0 this is a BitmapListener, for 1 a CustomizeImageFragment, for 2 an ActionRunnable
     * whose action is an AvatarTarget, and for 3 a TreeNode. Any other type needs a
     * ResultCallback.
     */
    public final Object callback;

    /**
     * Takes the source as a URL, which matches what types 0 to 2 cast it to.
     */
    public ImageCallback(Object c, URL url, int t) {
        type = t;
        callback = c;
        source = url;
    }

    /**
     * Takes the source as any object, as type 3 and the default case need, since their source is
     * not a URL.
     */
    public ImageCallback(int t, Object s, Object c) {
        type = t;
        callback = c;
        source = s;
    }

    /**
     * Types 0 to 3 treat this call as a failed load and handle it locally; any other type passes
     * it on to the wrapped callback.
     */
    @Override
    public final void onStart() {

        switch(type) {
            case 0:
                LogUtils.logTagged((URL)source,"Error loading image");
                ((BitmapListener)callback).onFailure();
                break;
            case 1:
                LogUtils.logSerializablePair("error while trying to get image with url", (URL)source);
                break;
            case 2:
                LogUtils.logSerializablePair("unable to load small avatar for url", (URL)source);
                ((AvatarTarget)((ActionRunnable) callback).action).onLoadFailed();
                break;
            case 3:
                LogUtils.logObject("loadAndDisplayHtmlForNode onFailure");
                PageContentFragment pCF = (PageContentFragment)source;
                // Link-kind pages show the unavailable state. Other pages fall back to loading
                // image content for the node.
                if (PageModel.isLinkKind(pCF.getCurrentPage().kind)){
                    pCF.showContentUnavailable();
                } else {
                    pCF.loadImageContent((TreeNode)callback);
                }
                break;
            default:
                ((ResultCallback) callback).onStart();
                break;
        }
    }

    @Override
    public final void onResult(Object res) {

        switch(type) {
            case 0:
                ((BitmapListener)callback).onBitmap((Bitmap)res);
                break;
            case 1: {
                Bitmap bitmap = (Bitmap) res;
                CustomizeImageFragment customizeImageFragment = ((CustomizeImageFragment) callback);
                // When w() is false the bitmap is dropped after a log line, and any pending upload
                // does not run.
                if (customizeImageFragment.w()) {
                    Assertions.checkNotNull(customizeImageFragment.m());
                    ((ImageView) customizeImageFragment.viewHolder.imageView).setImageBitmap(bitmap);
                    UploadRequest uploadRequest = customizeImageFragment.controller.uploadRequest;
                    // A pending upload runs only after the new bitmap is in the view, and back
                    // navigation is enabled after it.
                    if (uploadRequest != null) {
                        uploadRequest.run();
                        ControlledFragment.setBackNavigation(true);
                    }
                } else {
                    LogUtils.logSerializable("Fragment is not attached, skip image injection");
                }
                break;
            }
            case 2:
                Bitmap btm = (Bitmap) res;
                LogUtils.toLogString("small avatar loaded");
                ((AvatarTarget)((ActionRunnable) callback).action).onLoaded(btm);
                break;
            case 3:
                PageContentFragment pCF = (PageContentFragment)source;
                if (pCF.w()) {
                    LogUtils.toLogString("loadAndDisplayHtmlForNode onSuccess");
                    byte[] bytes = (byte[])res;
                    // The bytes become a String through the platform default charset.
                    pCF.displayHtml(new String(bytes));
                }
                break;
            default:
                // This is a two-pass decode: the first pass reads only the bounds, the second
                // decodes with a sample size. Nothing reaches the wrapped callback if the view is
                // null or has zero width or height.
                byte[] yourByteArray = (byte[])res;
                ImageView imageView = ((ImageViewHolder)source).imageView;
                if (imageView != null) {
                    int desiredWidth = imageView.getWidth();
                    int desiredHeight = imageView.getHeight();
                    if (desiredWidth != 0 && desiredHeight != 0) {
                        ResultCallback resultCallback = (ResultCallback) callback;
                        PearlDroidApplication application = SessionManager.instance.application;

                        // Each pass needs a fresh stream, because the decode consumes the one it
                        // reads.
                        InputStream is = new ByteArrayInputStream(yourByteArray);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, options);
                        try {
                            is.close();
                        } catch(IOException e) {
                            LogUtils.logObject("cannot get ImageSize for byteArray");
                        }

                        LogUtils.toLogString("original size",options.outWidth, options.outHeight);

                        int sampleSizeWidth = ViewUtils.calculateSampleSize(options.outWidth, desiredWidth);
                        int sampleSizeHeight = ViewUtils.calculateSampleSize(options.outHeight, desiredHeight);
                        // The smaller factor wins: if width gives 4 and height gives 2, the sample
                        // size is 2, so neither axis is reduced more than its own factor asks.
                        options.inSampleSize = Math.min(sampleSizeWidth, sampleSizeHeight);
                        LogUtils.toLogString("inSampleSize",options.inSampleSize);

                        // This must be reset, or the second decode would again return no bitmap,
                        // only bounds.
                        options.inJustDecodeBounds = false;
                        InputStream is2 = new ByteArrayInputStream(yourByteArray);
                        Bitmap bitmap = BitmapFactory.decodeStream(is2, null, options);
                        try {
                            is2.close();
                        } catch(IOException e) {
                            LogUtils.logObject("cannot get Image for byteArray");
                        }
                        // If BitmapFactory cannot decode the bytes, null is forwarded here.
                        resultCallback.onResult(bitmap);
                    }
                }
                break;
        }
    }
}
