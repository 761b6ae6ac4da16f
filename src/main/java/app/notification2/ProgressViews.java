package app.notification2;

import android.view.View;
import android.widget.ProgressBar;

/**
 * The upload progress bar of a page and the content view it replaces while an upload runs.
 */
public final class ProgressViews {
    public ProgressBar progressBar;
    public View contentView;
}
