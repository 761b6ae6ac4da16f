/*
 * No-argument callback; the forwarders here use it to cancel a follow-up task.
 */
package app.async;

public interface DoneListener {

    public void onDone();

}
