/*
 * Holds the state of the signup avatar screen and starts loading the chosen image. startImageLoad
 * needs a current user and an imageUri. It records the user's world tree id as profile and checks
 * the image bounds. It then either hands the uri to an ImageLoadTask or marks failure and clears
 * the avatar. That task later stores the bitmap, writes the cache file and starts the upload for
 * profile. The notify, preview and lifecycle methods all end in a refresh of the current activity,
 * or a run of the task on it.
 */
package signup;

import app.invite.ActivityLifecycleTask;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.activity.ActivityController;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import image.ImageSourceType;
import app.state.UserSpaces;
import app.tree.NodeId;

import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;

import java.io.File;

public final class AvatarUploadController extends ActivityController {

    public Uri imageUri;
    public boolean loading;
    public ImageSourceType imageSource;
    public boolean hasFailed;
    /** A network failure of the signup: the activity offers a retry once, then clears it. */
    public boolean networkFailed;
    public Bitmap bitmap;
    public boolean started;
    public boolean uploadRequested;
    public NodeId profile;
    public TaskDispatcher2 uploadTask;
    public boolean finished;
    public boolean cancelled;
    public File avatarFile;

    @Override
    public Class<SignupUploadImageActivity> getActivityClass() {
        return SignupUploadImageActivity.class;
    }

    public void clearAvatar() {
        imageUri = null;
        bitmap = null;
        // The file is deleted but avatarFile still points at the deleted path.
        if (avatarFile != null) {
            avatarFile.delete();
        }
        this.updatePreview();
    }

    public void startImageLoad(SignupUploadImageActivity activity) {
        UserSpaces spaces = SessionManager.instance.currentUser;
        Assertions.checkNotNull(spaces);
        Assertions.checkNotNull(imageUri);
        profile = spaces.getWorldTree().id;
        // started is set before the bounds check, so it stays true even when the image is
        // rejected.
        started = true;
        BitmapFactory.Options options = android.support.v4.media.session.a_2.readImageBounds(activity, imageUri);
        if (options == null) {
            PearlUtils.logSerializablePair("unable to get size of image", imageUri);
            // A failed bounds read and invalid dimensions end the same way: hasFailed is set and
            // clearAvatar refreshes the preview without an image.
            hasFailed = true;
            clearAvatar();
        } else if (android.support.v4.media.session.a_2.hasImage(options)) {
            new ImageLoadTask(this, activity).execute(new Uri[]{imageUri});
        } else {
            PearlUtils.logMultiArgs("invalid image size for image", imageUri, options.outWidth, options.outHeight);
            hasFailed = true;
            clearAvatar();
        }
    }

    /** The activity shows the controller's new state: loading, failure, preview. */
    public void notifyChanged() {
        refreshCurrentActivity();
    }

    /** The activity shows the current image, or none. */
    public void updatePreview() {
        refreshCurrentActivity();
    }

    /** Runs task when the signup activity is shown. */
    public void setLifecycleTask(ActivityLifecycleTask task) {
        runWithCallback(task);
    }
}
