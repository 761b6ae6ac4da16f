package app.graph.node;

import java.util.TimerTask;

/**
 * A step of a progress timer, run on its timer: kind 0 hides the filled bar and stops the timer;
 * any other kind is the 100 ms warm-up tick, which moves the bar on by one percent until the
 * warm-up is reached.
 */
public final class ProgressTask extends TimerTask {
	private static final int WARMUP = 10;

	public final ProgressTimer timer;
	public final int kind;

	public ProgressTask(ProgressTimer timer, int kind) {
		this.timer = timer;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 0) {
			timer.setVisible(false);
			if (timer.timer != null) {
				timer.timer.cancel();
				timer.timer = null;
			}
			return;
		}
		if (timer.percent < WARMUP) {
			timer.setPercent(timer.percent + 1);
		} else {
			cancel();
		}
	}
}
