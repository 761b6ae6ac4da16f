/*
 * Static helpers that split a file name into a base name and an extension. Both forward and back
 * slashes count as separators whatever SEPARATOR_CHAR is, and a null input returns null.
 */
package util.files;

import java.io.File;

public abstract class PathUtils {
    public static final char SEPARATOR_CHAR;

    static {
        Character.toString('.');
        SEPARATOR_CHAR = File.separatorChar;
    }

    public static String getBaseName(String filename) {
        if (filename == null) {
            filename = null;
        } else {
            char[] separators = new char[]{'/', '\\'};
            // Takes the later of the two separators; -1 for none makes the substring below keep
            // the whole string.
            int lastSeparator = Math.max(filename.lastIndexOf(separators[0]), filename.lastIndexOf(separators[1]));
            filename = filename.substring(lastSeparator + 1);
            int extensionIndex = filename.lastIndexOf(46);
            int nameSeparator = Math.max(filename.lastIndexOf(separators[0]), filename.lastIndexOf(separators[1]));
            if (nameSeparator > extensionIndex) {
                extensionIndex = -1;
            }

            if (extensionIndex == -1) {
                return filename;
            }

            // Cuts at the last dot: dir/file.txt becomes file, archive.tar.gz becomes archive.tar,
            // and a name with no dot comes back whole above.
            filename = filename.substring(0, extensionIndex);
        }

        return filename;
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            filename = null;
        } else {
            // 46 is the character code of '.'.
            int dotIndex = filename.lastIndexOf(46);
            char[] separators = new char[]{'/', '\\'};
            int extensionIndex = Math.max(filename.lastIndexOf(separators[0]), filename.lastIndexOf(separators[1]));
            // A dot counts only when it lies after the last separator: dir/file.txt gives txt,
            // while a.b/c returns empty because its dot is inside a directory name.
            if (extensionIndex <= dotIndex) {
                extensionIndex = dotIndex;
            } else {
                extensionIndex = -1;
            }

            if (extensionIndex == -1) {
                filename = "";
            } else {
                filename = filename.substring(extensionIndex + 1);
            }
        }

        return filename;
    }
}
