package app.loader;

import java.util.ArrayList;

import app.net.ResultCallback;

/**
 * One request's reply shared by every callback that waits for it: the subclass stores the
 * result in setResult (or clears its state in clearState on failure), then each waiting
 * callback gets the outcome, once.
 */
public class MultiCallback implements ResultCallback {
	public final ArrayList<ResultCallback> callbacks = new ArrayList<>();
	public Object target;
	public int kind;

	public MultiCallback() {
	}

	public MultiCallback(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	public void addCallback(ResultCallback callback) {
		callbacks.add(callback);
	}

	/** Stores the result before the waiting callbacks get it. */
	public void setResult(Object result) {
	}

	/** Drops what the request had set up when it fails. */
	public void clearState() {
	}

	@Override
	public void onSuccess(Object result) {
		setResult(result);
		ArrayList<ResultCallback> waiting = new ArrayList<>(callbacks);
		callbacks.clear();
		for (ResultCallback callback : waiting) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void fail(Exception e) {
		clearState();
		ArrayList<ResultCallback> waiting = new ArrayList<>(callbacks);
		callbacks.clear();
		for (ResultCallback callback : waiting) {
			callback.fail(e);
		}
	}
}
