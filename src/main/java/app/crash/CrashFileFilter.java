/*
 * Matches crash files by name alone, ignoring the directory: kind 0 accepts .dmp, kinds 1 and 4
 * .json, kind 2 only deviceInfo, kind 3 everything, any other kind .throwable.
 */
package app.crash;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashFileFilter implements FilenameFilter {
    public final int kind;

    public CrashFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch (this.kind) {
            case 0:
                return name.endsWith(".dmp");
            case 1:
                return name.endsWith(".json");
            case 2:
                return name.equals("deviceInfo");
            case 3:
                return true;
            case 4:
                return name.endsWith(".json");
            default:
                return name.endsWith(".throwable");
        }
    }
}
