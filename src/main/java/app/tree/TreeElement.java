package app.tree;

/** What a tree's loader draws a logo for: a note item (NoteHolder) or another element. */
public interface TreeElement {
}
