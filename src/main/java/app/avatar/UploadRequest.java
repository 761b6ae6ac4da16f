/*
 * Abstract upload step run by subclasses; it holds its web editor plus an editable title and
 * description.
 */
package app.avatar;

import app.webeditor.WebEditorBase;

public abstract class UploadRequest {

	public final WebEditorBase owner;
	public String title;
	public String description;

	public UploadRequest(WebEditorBase owner) {
		this.owner = owner;
	}

	abstract public void run();
}
