/*
 * Six panel states: closed, opened, their transitions, snapshotting, searching.
 */
package app.panel;

public enum PanelState {
	CLOSED,
	CLOSING,
	OPENED,
	OPENING,
	SNAPSHOTING,
	SEARCHING;
	
	private PanelState() {}
}
