package app.animation2;

import app.check.Checks;
import app.loader.TaskDispatcher;
import app.belravo.VisualGraphView;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Collects actions for several targets into one timeline. start() appends an end callback after
 * the timeline and hands the sequence to the target.
 */
public final class NodeAnimator {
	public final G7.c target;
	public C7.e_2 sequence;
	public AnimationCallback listener;
	public final A7.a_2 timeline;

	public NodeAnimator(G7.c target, float duration, AnimationCallback listener) {
		Checks.notNull(target, "null target");
		this.target = target;
		this.listener = listener;
		A7.a_2 timeline = new A7.a_2(1, duration);
		timeline.g = new HashSet<>();
		this.timeline = timeline;
	}

	public void addAction(z7.a_2 action, G7.c target) {
		// A null target is ignored.
		if (target != null) {
			A7.a_2 timeline = this.timeline;
			float duration = action.c_2;
			// the timeline lasts as long as its longest action
			if (duration > timeline.c_2) {
				timeline.c_2 = duration;
			}
			// The set holds an action once. Adding it again keeps the last target.
			action.a = target;
			((HashSet) timeline.g).add(action);
		}
	}

	public void start() {

		TaskDispatcher callback = new TaskDispatcher(this, 23);
		B7.a_2 action = new B7.a_2();
		action.d = callback;
		// chains the timeline with the callback action
		z7.a_2[] actions = {action};
		int length = actions.length;
		C7.a_2 chain = timeline;
		C7.e_2 sequence;
		if (length == 0) {
			sequence = new C7.e_2(chain, new z7.a_2(0.0f));
		} else {
			for (z7.a_2 next : actions) {
				chain = new C7.e_2(chain, next);
			}
			sequence = (C7.e_2) chain;
		}
		this.sequence = sequence;

		AnimationTask task = new AnimationTask(this, 0);

		// With no G7.a_2.u the task runs synchronously on the calling thread.
		G7.a_2 director = G7.a_2.u;
		if (director != null) {
			director.c(task);
		} else {
			task.run();
		}
	}

	public void cancel() {
		C7.a_2 current = this.sequence;
		// Does nothing before start(), because sequence is still null.
		if (current != null && !current.a()) {
			// removes the running sequence from the action manager
			z7.a_2 action = this.sequence;
			y7.b_2 manager = y7.b_2.e;
			if (action != null) {
				y7.a_2 entry = (y7.a_2) manager.d.v(action.b);
				if (entry != null) {
					ArrayList list = entry.a;
					// The index lookup and removal happen under the list's lock.
					synchronized (list) {
						int indexOf = entry.a.indexOf(action);
						if (indexOf != -1) {
							manager.c(indexOf, entry);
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
