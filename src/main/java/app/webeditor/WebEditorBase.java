/*
 * Base controller for a web page editor driven through a JavaScript bridge. When its fragment is
 * shown, it installs two EditorTask listeners and schedules the page load. The mode-0 listener
 * sets bridgeReady. The mode-1 listener restores the saved scroll and caret positions, then starts
 * draining pendingScripts one script at a time through EditorJsCallback. Once the page is loaded
 * and the queue drained, saveEditorState reads the page's inner HTML, caret and scroll positions
 * into html, caretPosition and scrollPosition through callbacks. The restore task later sends
 * those positions back to the page. The bridge must be set before onFragmentShown runs.
 */
package app.webeditor;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayDeque;

import app.dispatch.TaskRunnable;
import app.note.edit.JsCallbackDispatcher;
import app.calvezo.EditorController;
import app.calvezo.JsBridge;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import actions.ActionList;

public abstract class WebEditorBase extends FragmentController
{
	public EditorController bridge;
	public ArrayDeque pendingScripts;
	public boolean pageLoaded;
	public boolean queueDrained;
	public String html;
	public long caretPosition;
	public long scrollPosition;
	public boolean bridgeReady;
	public EditorStep step;

	public WebEditorBase(String tag)
	{
		super(tag);
		pendingScripts = new ArrayDeque();
		pageLoaded = false;
		queueDrained = false;
		html = null;
		// -1 means no position has been read back from the page yet.
		caretPosition = -1L;
		scrollPosition = -1L;
		bridgeReady = false;
		step = EditorStep.STEP_IDLE;
	}

	@Override
	public void onFragmentShown(ControlledFragment _f)
	{
		EditorController editorBridge = this.bridge;
		// bridge must be set here: unlike scheduleLoad, this method does not check it for null.
		editorBridge.spiritEndListener = new EditorTask(this, 0);
		editorBridge.loadedListener = new EditorTask(this, 1);
		this.scheduleLoad();
		refreshFragment();
	}

	public void saveEditorState(Bundle savedState)
	{
		// State is read only after the page has loaded and every queued script has run.
		if(pageLoaded && queueDrained)
		{
			EditorJsCallback htmlCallback = new EditorJsCallback(this, 0);
			JsBridge htmlBridge = bridge;
			htmlBridge.evaluate("document.documentElement.innerHTML", new JsCallbackDispatcher(htmlCallback, 1));
			EditorPositionConsumer caretConsumer = new EditorPositionConsumer(this, 0);
			EditorController caretBridge = bridge;
			caretBridge.evaluate("editor.getCaretPosition()", new JsCallbackDispatcher(caretConsumer, 5));
			EditorPositionConsumer scrollConsumer = new EditorPositionConsumer(this, 1);
			EditorController scrollBridge = bridge;
			scrollBridge.evaluate("editor.getScrollPosition()", new JsCallbackDispatcher(scrollConsumer, 3));
		}
	}

	public final void scheduleLoad()
	{
		// Once the page is loaded, further calls post nothing.
		if(!pageLoaded)
		{
			JsBridge jsBridge = bridge;

			if(jsBridge != null)
			{
				View webView = jsBridge.webView;
				// The load runs later from the web view's message queue, not inline.
				webView.post(new TaskRunnable(16, this, webView));
			}
		}
	}

	/**
	 * This constructor leaves the positions at 0, unlike the
	 * tag-only constructor.
	 */
	public WebEditorBase(String tag, ActionList movement)
	{
		super(tag, movement);
		pendingScripts = new ArrayDeque();
		// pageLoaded, queueDrained and bridgeReady stay false and html stays null.
		step = EditorStep.STEP_IDLE;
	}
}
