/*
 * Contract with two methods: release, and isReady, which reports a boolean state.
 */
package controller;

public interface Controllable {
	void release();

	boolean isReady();
}
