package app.files;

import util.files.PathUtils;

/**
 * The name a document is shown under: its file name without the extension, as the document
 * pickers title new documents.
 */
public final class FileNames {

    public static String toDisplayName(String fileName) {
        return PathUtils.getBaseName(fileName);
    }
}
