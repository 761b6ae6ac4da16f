package app.edit;

import customize.EditMode;

/**
 * How the editor is to be opened; of() makes the options for one edit mode.
 */
public final class EditOptions {
    public final EditMode mode;

    public EditOptions(EditMode mode) {
        this.mode = mode;
    }

    public static EditOptions of(EditMode mode) {
        return new EditOptions(mode);
    }
}
