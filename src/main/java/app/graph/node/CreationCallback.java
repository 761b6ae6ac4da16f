package app.graph.node;

/**
 * What a pearl creation reports back to: the screen that asked for it (owner). kind says which of
 * the owner's steps it is.
 */
public class CreationCallback {
	public final Object owner;
	public final int kind;

	public CreationCallback(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}
}
