/*
 * Both methods hand the work to ViewHelper.inflate, which inflates layoutId with container as
 * parent for the layout parameters but does not add the view to it.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ui.ViewHelper;

/** Inflates a fragment's content into its container, without attaching it. */
public final class LayoutUtils {
    public static View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object fragment) {
        return ViewHelper.inflate(inflater, container, layoutId, fragment);
    }

    public static View inflateContent(LayoutInflater inflater, ViewGroup container, int layoutId, Object fragment) {
        return ViewHelper.inflate(inflater, container, layoutId, fragment);
    }
}
