package message;

/**
 * What a tree sync brings back for the screens: the changes to apply (a list), the trees that no
 * longer exist (a list of ids), and the sync token to send with the next sync.
 */
public final class UpdateMessage {
    public final int kind;
    public final boolean local;
    public Object changes;
    public Object removedTrees;
    public Object syncToken;

    public UpdateMessage(int kind, boolean local) {
        this.kind = kind;
        this.local = local;
    }
}
