/*
 * Contract of two lifecycle hooks, one for start and one for stop.
 */
package app.core;

public interface SessionListener {
	public abstract void onStart() ;
	public abstract void onStop() ;
}
