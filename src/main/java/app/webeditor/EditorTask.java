package app.webeditor;

import app.tasks.PendingAction;

/**
 * Mode 0 marks the bridge ready, mode 1 restores scroll and caret positions,
 * any other mode schedules the page load.
 */
public final class EditorTask implements PendingAction
{
	public final int mode;
	public final WebEditorBase owner;

	public EditorTask(WebEditorBase owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		switch(mode)
		{
			case 0:
				owner.bridgeReady = true;
				break;
			case 1:
			{
				WebEditorBase editor = owner;
				// Scroll is restored without a callback. The caret call's mode-1 callback then
				// starts draining pendingScripts.
				editor.bridge.evaluate("editor.setScrollPosition(" + editor.scrollPosition + ")", null);
				editor.bridge.evaluate("editor.setCaretPosition(" + editor.caretPosition + ")",
				                       new EditorJsCallback(editor, 1));
				break;
			}
			default:
				// scheduleLoad does nothing once pageLoaded is set or while bridge is null.
				owner.scheduleLoad();
		}
	}
}
