package common;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Per-window state of unhandled key event dispatch before API 28, kept in a view's tag: the views
 * holding listeners, the view that captured each pressed key, and the last event seen (so one
 * event is handled once).
 */
public final class KeyEventTracker {
    /** The views that registered unhandled key listeners. */
    public static final ArrayList<WeakReference<View>> listeners = new ArrayList<>();

    public WeakHashMap<View, Boolean> pendingViews;
    public SparseArray<WeakReference<View>> capturedKeys;
    public WeakReference<KeyEvent> lastEvent;
}
