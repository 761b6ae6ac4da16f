/*
 * Steps of the decide screen; the fragment switches on their ordinal, so their order matters.
 */
package app.decide;

public enum DecideStepCopy {
STEP_IDLE,
STEP_PROCESS_FAILURE,
STEP_PROCESS_SUCCESS,
TREE_SELECTED;}
