/*
 * Names the three ways a pearl can be shown: default, connection or shared pearl.
 */
package app.notification2;

public enum PearlViewType {
    DEFAULT,
    CONNECTION,
    SHARED_PEARL;

    private PearlViewType() {
    }
}
