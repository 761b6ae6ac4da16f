/*
 * Stages of an editor step: idle, running, succeeded or failed.
 */
package app.webeditor;

public enum EditorStep
{
	STEP_IDLE,
	STEP_IN_PROGRESS,
	STEP_SUCCEEDED,
	STEP_FAILED
}
