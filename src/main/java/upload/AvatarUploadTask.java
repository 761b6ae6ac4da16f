package upload;

import app.dispatch.TaskDispatcher2;
import app.invite.BackgroundTask;

/** Uploads the avatar file that an upload holds, in the background: the "AvatarUploader" task. */
public final class AvatarUploadTask {
    private final BackgroundTask task;

    public AvatarUploadTask(TaskDispatcher2 upload) {
        task = new BackgroundTask(upload);
    }

    public void launch(Void... params) {
        task.execute((Object[]) params);
    }
}
