/*
 * States of the archive list screen, read by ArchiveConsultFragment.refreshControllerView.
 */
package app.archive;

public enum ArchiveConsultStep {
	STEP_IDLE,
	STEP_PROCESS_RUNNING,
	STEP_PROCESS_FAILURE,
	STEP_PROCESS_SUCCESS,
	STEP_IS_CLOSING
}
