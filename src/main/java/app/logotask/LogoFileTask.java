package app.logotask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.background.SelectableTask;
import app.dispatch2.Dispatcher;
import app.logo.LogoTarget;

/**
 * Decodes a logo saved offline from its file, off the main thread, and shows it on the
 * dispatcher's LogoTarget; a file that cannot be read shows the placeholder.
 */
public final class LogoFileTask extends SelectableTask {
    public final Dispatcher source;
    public final String fileName;

    public LogoFileTask(Dispatcher source, String fileName) {
        super("LogoFileTask", 1);
        this.source = source;
        this.fileName = fileName;
    }

    @Override
    public Object doInBackground(Object... paths) {
        return BitmapFactory.decodeFile((String) paths[0]);
    }

    @Override
    public void onPostExecute(Object bitmap) {
        LogoTarget target = (LogoTarget) source.primary;
        if (bitmap != null) {
            target.showLogo((Bitmap) bitmap);
        } else {
            target.showPlaceholder();
        }
    }
}
