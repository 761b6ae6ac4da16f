package runnables;

import app.action.MultiCallback;
import app.database.PearlUtils;
import app.logo.LogoChecker;
import app.tree.NodeId;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;

/**
 * One tick of a polling timer (the runnable of a DownloadRequest timer). Kind 3 polls the gateway
 * for the url data of the pages whose logo LogoChecker still waits for; MultiCallback kind 1
 * updates those pages and sets the delay of the next tick, or stops the timer.
 */
public final class PollRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public PollRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		LogoChecker checker = (LogoChecker) target;
		// A tick with no page left asks for nothing; the answer of the last poll stops the timer.
		if (checker.logoPagesByUrlId.isEmpty()) {
			return;
		}
		// Ids inside a list go as their raw value (callService converts only the top-level ones).
		ArrayList urlIds = new ArrayList();
		for (Object urlId : checker.logoPagesByUrlId.keySet()) {
			urlIds.add(((NodeId) urlId).value);
		}
		PearlUtils.toLogString("polling url data", urlIds);
		// The answer is the delay of the next poll, the url data and the server time.
		C_2.D("getUrlsAndNextPollingInterval", new MultiCallback(checker, 1), false).execute(urlIds);
	}
}
