/*
 * Steps of an upload screen, kept in the controllers' step field and compared by ordinal.
 */
package app.avatar;

/**
 * Progress of the upload
 */
public enum UploadStep {
  STEP_UNBOUND,
  STEP_IDLE, STEP_IMAGE_SELECTED, STEP_IS_CLOSING,
  STEP_PROCESS_SUCCESS, STEP_PROCESS_FAILURE, STEP_PROCESS_RUNNING, STEP_EDIT_IMAGE;
  }
