/*
 * Stores a position returned by the editor page. Mode 0 sets the caret position and any other mode
 * sets the scroll position; the result must be a Long.
 */
package app.webeditor;

import util.cache.JsCallback;

public final class EditorPositionConsumer implements JsCallback
{
	public final int mode;
	public final WebEditorBase owner;

	public EditorPositionConsumer(WebEditorBase owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void accept(Object result)
	{
		Long position = (Long)result;

		switch(mode)
		{
			case 0:
			{
				owner.caretPosition = position.longValue();
				break;
			}
			default:
			{
				owner.scrollPosition = position.longValue();
				break;
			}
		}
	}
}
