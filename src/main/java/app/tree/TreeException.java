package app.tree;

import events.SimpleEvent;

/** An event about a tree (its structure, privacy, background changed); model is the tree. */
public class TreeException extends SimpleEvent {
	public final PearlTree model;

	public TreeException(PearlTree model, String type) {
		super(type);
		this.model = model;
		this.source = model;
	}
}
