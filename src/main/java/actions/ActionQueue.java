package actions;

import android.os.Handler;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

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

	/** Calls listener once, on the next event of the given type, unless unregister drops the wait first. */
	public final void waitFor(String type, Listener listener) {
		subscribe(type, new Waiter(type, listener));
	}

	/** Listener no longer hears the type, whether registered or waiting (waitFor). */
	public final void unregister(String type, Listener listener) {
		unsubscribe(type, listener);
		CopyOnWriteArrayList entry;
		synchronized (listeners) {
			entry = (CopyOnWriteArrayList) listeners.getOrDefault(type, new CopyOnWriteArrayList());
		}
		for (Object waiting : entry) {
			if (waiting instanceof Waiter && ((Waiter) waiting).listener == listener) {
				unsubscribe(type, (Waiter) waiting);
			}
		}
	}

	/** Drops the requests not yet run and the running action (its end is then ignored): work of a session that ended. */
	public final void clear() {
		handler.removeCallbacksAndMessages(null);
		queue.clear();
		currentAction = null;
		currentTag = null;
		timeoutTask = null;
	}

	/** What waitFor subscribes: it unsubscribes itself, then passes the event on. */
	final class Waiter implements Listener {
		final String type;
		final Listener listener;

		Waiter(String type, Listener listener) {
			this.type = type;
			this.listener = listener;
		}

		@Override
		public void onEvent(Event event) {
			unsubscribe(type, this);
			listener.onEvent(event);
		}
	}
}
