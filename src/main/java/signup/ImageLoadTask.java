/*
 * A task that produces a bitmap in doInBackground and delivers it in onPostExecute, with the work
 * picked by kind, which each constructor fixes. Kind 0 loads the signup avatar and starts its
 * upload, and 1 decodes a file into a SeekPreviewView. Kinds 2 and 3 render a SpriteBuilder for a
 * LogoCallback or a BitmapListener, and 4 decodes a file into a PhotoLogoHolder's primary view.
 * target and extra carry the objects each kind casts back. The constructor used and the params
 * given to execute must therefore match kind, or the casts throw.
 */
package signup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.assertions.Assertions;
import app.background.SelectableTask;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.graph.node.PlaceholderBitmap;
import image.ImageSourceType;
import app.invite.BackgroundTask;
import app.logo.PhotoLogoHolder;
import app.sprite.BitmapListener;
import app.sprite.LoadedBitmap;
import app.sprite.LogoCallback;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import app.version.Dispatcher;

import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;

import media.preview.SeekPreviewView;

import sprite.SpriteBuilder;

import java.io.File;

public final class ImageLoadTask extends SelectableTask {
    public final Object target;
    public final int kind;
    public final Object extra;

    public ImageLoadTask(String documentPath, SeekPreviewView seekPreviewView) {
        super("DocumentSpriteProvider", 2);
        this.kind = 1;
        this.extra = documentPath;
        this.target = seekPreviewView;
    }

    public ImageLoadTask(AvatarUploadController avatarUploadController, SignupUploadImageActivity signupUploadImageActivity) {
        super("SignupUploadImageActivityController", 2);
        this.kind = 0;
        this.extra = signupUploadImageActivity;
        this.target = avatarUploadController;
    }

    public ImageLoadTask(PhotoLogoHolder logoHolder, String filePath) {
        super("PhotoLogoLoader", 2);
        this.kind = 4;
        this.extra = filePath;
        this.target = logoHolder;
    }

    /**
     * kind must be 2 or 3. Any other value falls through to the default branch, which expects a
     * String path and a PhotoLogoHolder.
     */
    public ImageLoadTask(SpriteBuilder spriteBuilder, Object listener, int kind) {
        super("PearlSpriteBuilder", 2);
        this.kind = kind;
        this.extra = listener;
        this.target = spriteBuilder;
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch (kind) {
            case 0:
                // params must be a Uri array; only its first uri is read.
                Uri[] uris = (Uri[]) params;
                AvatarUploadController controller = (AvatarUploadController) target;
                Assertions.checkNotNullWithMessage(controller.imageSource, "Image source should be either gallery or camera, it should not be null! We should have alrdy set it before");
                SignupUploadImageActivity activity = (SignupUploadImageActivity) extra;
                Uri uri = uris[0];
                ImageSourceType imageSource = controller.imageSource;
                BitmapFactory.Options opt = android.support.v4.media.session.a_2.readImageBounds(activity, uri);

                // A null bounds result returns null, which onPostExecute treats as a load failure.
                if (opt == null) {
                    return null;
                }
                PearlUtils.toLogString("original size", opt.outWidth, opt.outHeight);
                // The sample size is computed from the shorter side against 300; for example, a
                // 4000x3000 photo passes 3000 and 300.
                opt.inSampleSize = ViewUtils.calculateSampleSize(Math.min(opt.outWidth, opt.outHeight), 300);
                PearlUtils.toLogString("inSampleSize", opt.inSampleSize);
                // Clearing inJustDecodeBounds makes the following decode return pixels rather than
                // sizes only.
                opt.inJustDecodeBounds = false;
                Bitmap scale = android.support.v4.media.session.a_2.decodeUprightImage(activity, uri, opt, imageSource);
                if (scale != null) {
                    return ViewUtils.scaleToFillBitmap(scale, 300);
                }
                return null;
            case 1:
                // The String params are not read; the path comes from extra, as in the default
                // branch.
                String[] strings = (String[]) params;
                return BitmapFactory.decodeFile((String) extra, null);
            case 2:
                Void[] voids = (Void[]) params;
                SpriteBuilder spriteBuilder = (SpriteBuilder) target;
                // Kind 2 returns the built sprite and the rendered bitmap together in one
                // LoadedBitmap, while kind 3 returns only the bitmap.
                PlaceholderBitmap placehold = spriteBuilder.render();
                Bitmap bitmap = placehold.bitmap;
                app.promo.Dispatcher builtSprite = SpriteBuilder.buildSprite(placehold, spriteBuilder.sprite);
                LoadedBitmap loadedBitmap = new LoadedBitmap(builtSprite, bitmap);
                return loadedBitmap;
            case 3:
                Void[] ints = (Void[]) params;
                SpriteBuilder sprite = (SpriteBuilder) target;
                PlaceholderBitmap spriteBitmap = sprite.render();
                bitmap = spriteBitmap.bitmap;
                return bitmap;
            default:
                String[] strings1 = (String[]) params;
                return BitmapFactory.decodeFile((String) extra, null);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                Bitmap b = (Bitmap) result;
                AvatarUploadController controller = (AvatarUploadController) target;
                // An image that could not be decoded fails as startImageLoad's checks do.
                if (b == null) {
                    PearlUtils.logSerializablePair("unable to load image", controller.imageUri);
                    controller.hasFailed = true;
                    controller.clearAvatar();
                    break;
                }
                // The preview is updated before the file is written and the upload started, so the
                // image shows while it uploads.
                controller.bitmap = b;
                controller.updatePreview();
                PearlUtils.toLogString("image size", controller.bitmap.getWidth(), "x", controller.bitmap.getHeight());
                SignupUploadImageActivity activity = (SignupUploadImageActivity) extra;
                // The scaled bitmap is written as a cache JPEG. avatarFile keeps it so that
                // clearAvatar can delete it, and the file is uploaded for the profile id set in
                // startImageLoad.
                File file = android.support.v4.media.session.a_2.writeCacheJpeg(activity, controller.bitmap);
                controller.avatarFile = file;
                TaskDispatcher2 dispatcher = new TaskDispatcher2(controller.profile, file, new Dispatcher(this,20));
                controller.uploadTask = dispatcher;
                PearlUtils.toLogString("start avatar upload");
                new BackgroundTask(dispatcher).execute(new Void[0]);
                break;
            case 1:
                Bitmap bitmap = (Bitmap) result;
                SeekPreviewView seekPreviewView = (SeekPreviewView) target;
                // decodeFile returns null for a missing or undecodable file, which shows the
                // failure state.
                if (bitmap != null) {
                    PearlUtils.toLogString("X4 loaded with size ", AppUtils.describeBitmap(bitmap));
                    seekPreviewView.showBitmap(bitmap);
                } else {
                    PearlUtils.logSerializablePair("bitmap is null for file", (String) extra);
                    seekPreviewView.showFailure();
                }
                break;
            case 2:
                LoadedBitmap loadedBitmap = (LoadedBitmap) result;
                ((LogoCallback) extra).onLogoReady(loadedBitmap.source, loadedBitmap.bitmap);
                break;
            case 3:
                Bitmap b2 = (Bitmap) result;
                ((BitmapListener) extra).onBitmapReady(b2);
                break;
            default:
                Bitmap bitmap1 = (Bitmap) result;
                // Kind 4 draws into the holder's primary view, with the same null handling as kind
                // 1.
                SeekPreviewView seekPreviewView1 = ((PhotoLogoHolder) target).primary;
                if (bitmap1 != null) {
                    PearlUtils.toLogString("X4 loaded with size ", AppUtils.describeBitmap(bitmap1));
                    seekPreviewView1.showBitmap(bitmap1);
                } else {
                    PearlUtils.logSerializablePair("bitmap is null for file", (String) extra);
                    seekPreviewView1.showFailure();
                }
                break;
        }
    }

}
