/*
 * Steps of the pick flow; StepListener logs TREE_SELECTED when a tree is chosen.
 */
package app.decide;

public enum DecideState {
STEP_IDLE,
STEP_PROCESS_FAILURE,
STEP_PROCESS_SUCCESS,
TREE_SELECTED;}
