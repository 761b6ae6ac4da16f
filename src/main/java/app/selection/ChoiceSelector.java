/*
 * File cache whose least-recently-used listing accepts only onlyValid true and includeErrorFiles
 * false, and both are asserted. It returns an empty list unless isCacheFull reports the cache
 * full; otherwise it returns the files openCache lists.
 */
package app.selection;

import android.content.Context;

import app.assertions.Assertions;
import app.connection.AppServices;
import app.filecache.FileCacheManager;

import java.util.ArrayList;

public final class ChoiceSelector extends FileCacheManager {
    @Override
    public final ArrayList getLeastRecentlyUsedFiles(boolean onlyValid, boolean includeErrorFiles) {
        Assertions.checkTrue(onlyValid);
        Assertions.checkTrue(!includeErrorFiles);
        ArrayList arrayList = new ArrayList();
        if (!isCacheFull(onlyValid, includeErrorFiles)) {
            return arrayList;
        }
        return openCache().getFiles();
    }

    public ChoiceSelector(Context context, AppServices appServices) {
        super(context, appServices);
    }
}
