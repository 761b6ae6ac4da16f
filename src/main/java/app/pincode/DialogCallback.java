/*
 * Two-outcome callback through which a confirmation dialog reports confirm or cancel.
 */
package app.pincode;

public interface DialogCallback {
    void onConfirmed();
    void onCancelled();
}
