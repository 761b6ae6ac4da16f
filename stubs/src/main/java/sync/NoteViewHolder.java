// Stand-in for Guava's AbstractFuture (obfuscated into sync.NoteViewHolder): a future whose
// state AppUtils' abstract atomic helper methods would swap. Nothing implements or calls them, so
// it holds nothing.
package sync;

public class NoteViewHolder {
}
