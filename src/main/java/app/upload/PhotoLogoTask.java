package app.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.dispatch2.Dispatcher;
import app.logo.LogoTarget;
import app.pearl.PageNode;

/**
 * Shows the photo a page is still uploading as its logo: the photo is decoded off the main thread
 * and handed to the dispatcher's LogoTarget; a photo that cannot be read shows the placeholder.
 */
public final class PhotoLogoTask extends AsyncTask<Void, Void, Bitmap> {
    public final Dispatcher source;
    public final PageNode node;

    public PhotoLogoTask(Dispatcher source, PageNode node) {
        this.source = source;
        this.node = node;
    }

    @Override
    protected Bitmap doInBackground(Void... unused) {
        return BitmapFactory.decodeFile(node.uploadingPhotoPath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        LogoTarget target = (LogoTarget) source.primary;
        if (bitmap != null) {
            target.showLogo(bitmap);
        } else {
            target.showPlaceholder();
        }
    }
}
