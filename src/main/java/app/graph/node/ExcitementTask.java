package app.graph.node;

import java.util.TimerTask;

import app.touch2.ExcitementHandler;

/** Kind 2: a tapped button stops being excited once its short timer runs out. */
public class ExcitementTask extends TimerTask {
	public final Object owner;
	public final int kind;

	public ExcitementTask(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void run() {
		ExcitementHandler handler = (ExcitementHandler) owner;
		handler.excitementTimer = null;
		handler.setExcited(false);
	}
}
