package app.animation2;

import app.check.Checks;
import app.loader.TaskDispatcher;
import app.belravo.VisualGraphView;
import app.animation.SequenceAction;
import app.animation.TimedAction;
import app.animation3.Action;
import app.gl.GLThread;
import app.graphics.Entity;
import app.touch.TouchEntry;
import app.touch.TouchManager;
import app.ui2.Indicator;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Collects actions for several targets into one timeline. start() appends an end callback after
 * the timeline and hands the sequence to the target.
 */
public final class NodeAnimator {
	public final Entity target;
	public SequenceAction sequence;
	public AnimationCallback listener;
	public final Action timeline;

	public NodeAnimator(Entity target, float duration, AnimationCallback listener) {
		Checks.checkNotNullWithMessage(target, "null target");
		this.target = target;
		this.listener = listener;
		Action timeline = new Action(1, duration);
		timeline.tween = new HashSet<>();
		this.timeline = timeline;
	}

	public void addAction(Indicator action, Entity target) {
		// A null target is ignored.
		if (target != null) {
			float duration = action.scale;
			// the timeline lasts as long as its longest action
			if (duration > timeline.scale) {
				timeline.scale = duration;
			}
			// The set holds an action once. Adding it again keeps the last target.
			action.target = target;
			((HashSet) timeline.tween).add(action);
		}
	}

	public void start() {

		TaskDispatcher callback = new TaskDispatcher(this, 23);
		B7.NotifyEndAction action = new B7.NotifyEndAction();
		action.listener = callback;
		// chains the timeline with the callback action
		Indicator[] actions = {action};
		int length = actions.length;
		TimedAction chain = timeline;
		SequenceAction sequence;
		if (length == 0) {
			sequence = new SequenceAction(chain, new Indicator(0.0f));
		} else {
			for (Indicator next : actions) {
				chain = new SequenceAction(chain, next);
			}
			sequence = (SequenceAction) chain;
		}
		this.sequence = sequence;

		AnimationTask task = new AnimationTask(this, 0);

		// Until the GL surface is ready the task runs synchronously on the calling thread.
		GLThread.instance.post(gl -> task.run(), true);
	}

	/**
	 * Ends the actions at once at their end values (a fade-in fully shown), a running sequence
	 * stopped first, and tells the listener as the played sequence's end does.
	 */
	public void finish() {
		cancel();
		timeline.bind(target);
		timeline.setOffset(1.0f);
		new TaskDispatcher(this, 23).notifyEnd();
	}

	public void cancel() {
		TimedAction current = this.sequence;
		// Does nothing before start(), because sequence is still null.
		if (current != null && !current.isEnabled()) {
			// removes the running sequence from the action manager
			Indicator action = this.sequence;
			TouchManager manager = TouchManager.instance;
			if (action != null) {
				TouchEntry entry = (TouchEntry) manager.entries.lookup(action.source);
				if (entry != null) {
					ArrayList list = entry.listeners;
					// The index lookup and removal happen under the list's lock.
					synchronized (list) {
						int indexOf = entry.listeners.indexOf(action);
						if (indexOf != -1) {
							manager.removeAction(indexOf, entry);
						}
					}
				}
			}

			// The listener is notified through VisualGraphView.handler. With no handler it is
			// never notified.
			AnimationTask task = new AnimationTask(this, 1);
			Handler handler = VisualGraphView.handler;
			if (handler != null) {
				handler.post(task);
			}
		}
	}
}
