package app.graph.node;

/**
 * Holds the connection callbacks a Play services client reports to (listener): the client's
 * handler tells it when the connection is suspended.
 */
public class CallbacksAdapter {
	public final Object listener;

	public CallbacksAdapter(Object listener) {
		this.listener = listener;
	}
}
