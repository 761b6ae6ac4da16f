package app.archive;

public enum ConnectStep {
	
	// idle       : starts fetching the archive list.
	STEP_IDLE,
	/**
	 * Set just before the archive request starts. While in this step the view shows a progress
	 * bar.
	 */
	STEP_PROCESS_RUNNING,
	STEP_PROCESS_FAILURE,
	STEP_PROCESS_SUCCESS,
	STEP_IS_CLOSING;

	ConnectStep(){}
}
