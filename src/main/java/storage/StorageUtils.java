package storage;

import android.content.Context;
import android.os.Environment;

import model.ContentType;

import java.io.File;
import java.util.Locale;

/** Where files go on the device's storage. */
public final class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's directory for one kind of content, made if needed; internal storage when there is no external one. */
    public static File getExternalDirFor(Context context, ContentType type) {
        String name = type.name().toLowerCase(Locale.US);
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir;
    }

    /** The shared pictures directory, made if needed, or null when it can't be. */
    public static File getPicturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return dir;
    }
}
