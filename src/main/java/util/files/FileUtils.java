/*
 * Recursively empties or copies directory trees with java.io.File. clearDirectory deletes each
 * entry through delete, which empties a subdirectory before removing it, and copyDirectory mirrors
 * files and subdirectories into a destination. Failures come out as IOException instead of the
 * boolean results File gives.
 */
package util.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Emptying and copying of directories. */
public final class FileUtils {
    /** Deletes everything in directory, which stays. */
    public static void clearDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so that is an
        // error, not an empty directory.
        if (files == null) {
            throw new IOException("unable to list " + directory);
        }
        // Deleting goes on past a failed entry so that as much as possible is removed; only the
        // last failure is thrown, after the loop.
        IOException failure = null;
        for (File file : files) {
            try {
                delete(file);
            } catch (IOException e) {
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    public static void cleanDirectory(File directory) throws IOException {
        clearDirectory(directory);
    }

    /** Copies the content of source into destination, which is made if needed. */
    public static void copyDirectory(File source, File destination) throws IOException {
        // An existing destination is reused: files in it with other names are kept, and same-named
        // files are overwritten by FileOutputStream.
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("unable to make " + destination);
        }
        File[] files = source.listFiles();
        if (files == null) {
            throw new IOException("unable to list " + source);
        }
        for (File file : files) {
            File target = new File(destination, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, target);
            } else {
                // Both streams are closed in finally blocks, output before input, even when the
                // copy fails.
                InputStream in = new FileInputStream(file);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        StreamUtils.copy(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

    private static void delete(File file) throws IOException {
        // A directory must be emptied first, since File.delete cannot remove a directory that
        // still has entries.
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        if (!file.delete()) {
            throw new IOException("unable to delete " + file);
        }
    }
}
