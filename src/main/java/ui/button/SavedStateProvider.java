package ui.button;

import android.os.Bundle;

/** Gives the state to save under its key when the activity saves its state. */
public interface SavedStateProvider {
    Bundle saveState();
}
