package app.command;

import app.webeditor.WebEditorBase;

/**
 * A command on a web editor, run with the text it was given.
 */
public abstract class Command implements Runnable {
	public final WebEditorBase owner;
	// The text the command works with, set before it runs.
	public String title;

	public Command(WebEditorBase owner) {
		this.owner = owner;
	}
}
