package actions;

import android.os.Handler;

import java.util.LinkedList;

import app.assertions.Assertions;
import app.database.LogUtils;

import tasks.TimeoutTask;

import events.ActionEvent;
import events.Event;
import events.EventBus;
import events.Listener;

public final class ActionQueue extends EventBus {
	public BaseAction currentAction;
	public String currentTag;
	public TimeoutTask timeoutTask;
	public final Handler handler;
	public final LinkedList queue;

	public ActionQueue() {
		super(null);
		queue = new LinkedList();
		handler = new Handler();
	}

	/**
	 * Starts the oldest request, since remove() takes the head of the list.
	 */
	public final void processNext() {
		// Only one action may be in progress. An empty queue just returns and stays idle.
		Assertions.checkTrue(this.currentAction == null);
		LinkedList queue = this.queue;
		if (queue.isEmpty()) {
			// Idle again: tell those waiting for the running action to end.
			dispatch(new ActionEvent("ACTION_ENDED"));
			return;
		}
		ActionRequest request = (ActionRequest) queue.remove();
		LogUtils.logQuad("processAction: ", request.action, " from ", request.tag);
		this.currentAction = request.action;
		this.currentTag = request.tag;
		// The 5000 ms timeout task is posted before perform(), so it is already pending while the
		// action runs.
		this.timeoutTask = new TimeoutTask(this, 27);
		this.handler.postDelayed(this.timeoutTask, 5000L);
		this.currentAction.perform();
	}

	/** Listener hears each event of the type once, however often it registers (as MemoryReleaseManager does on each event). */
	public final void register(String type, Listener listener) {
		unsubscribe(type, listener);
		subscribe(type, listener);
	}

	/** Calls listener once, on the next event of the given type. */
	public final void waitFor(final String type, final Listener listener) {
		subscribe(type, new Listener() {
			@Override
			public void onEvent(Event event) {
				unsubscribe(type, this);
				listener.onEvent(event);
			}
		});
	}
}
