/*
 * Pairs one note with whether its row is shown as selected.
 */
package app.actions;

import com.lansano.api.amf.note.NoteAmf;

public final class NoteListItem {
    public NoteAmf note;
    public boolean selected;
}
