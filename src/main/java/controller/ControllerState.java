package controller;

/** A state a fragment controller is told it has entered (see FragmentController.onStateChanged). */
public interface ControllerState {
}
