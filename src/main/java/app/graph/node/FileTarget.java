package app.graph.node;

import java.io.File;

/** Where a downloaded file is kept once the download has succeeded. */
public class FileTarget {
    public File file;
}
