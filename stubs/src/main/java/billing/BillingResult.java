// Stand-in for the Play Billing library's BillingResult (billing is not rebuilt): a response code, 0 for
// OK, and its debug message.
package billing;

public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
