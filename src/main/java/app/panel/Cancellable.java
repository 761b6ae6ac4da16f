/*
 * Contract for stopping a pending search that the settings menu's search view started.
 */
package app.panel;

public interface Cancellable {

  public void cancel();

}
