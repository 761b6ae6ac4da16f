/*
 * Callback run on a medal tap; it receives the tapped button.
 */
package app.medal;

public interface MedalAction {
    void perform (MedalButton sender);
}
