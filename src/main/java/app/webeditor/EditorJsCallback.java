/*
 * Handles values returned from scripts in a web editor. Mode 0 wraps the returned markup in html
 * tags and stores it as the editor's html. Any other mode runs the next queued script and attaches
 * a fresh mode-1 callback to it.
 */
package app.webeditor;

import android.webkit.ValueCallback;

public final class EditorJsCallback implements ValueCallback
{
	public final int mode;
	public final WebEditorBase owner;

	public EditorJsCallback(WebEditorBase owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onReceiveValue(Object result)
	{
		String value = (String)result;

		switch(mode)
		{
			case 0:
				owner.html = "<html>" + value + "</html>";
				break;
			default:
			{
				WebEditorBase editor = owner;

				// Runs the queued scripts one after another until the queue is empty
				if(editor.pendingScripts.isEmpty())
				{
					// queueDrained lets saveEditorState read the page once no scripts are pending.
					editor.queueDrained = true;
					break;
				}

				String script = (String)editor.pendingScripts.remove();
				editor.bridge.evaluate(script, new EditorJsCallback(editor, 1));
			}
		}
	}
}
