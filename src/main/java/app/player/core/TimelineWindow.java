package app.player.core;

/**
 * One window of a timeline, as getWindow fills it; the timelines in use have none.
 */
public final class TimelineWindow {
}
