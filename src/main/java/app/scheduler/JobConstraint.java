/*
 * Three constraint constants: unmetered network, device idle and device charging.
 */
package app.scheduler;

public enum JobConstraint {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING;
}
