// Stand-in for the Play Billing library's failure log entry (billing is not rebuilt): why a billing call
// failed (reason), in which operation, with its result.
package billing;

public final class BillingLog {
    public final int reason;
    public final int operation;
    public final BillingResult result;

    private BillingLog(int reason, int operation, BillingResult result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    public static BillingLog create(int reason, int operation, BillingResult result) {
        return new BillingLog(reason, operation, result);
    }

    @Override
    public String toString() {
        return "reason " + reason + ", operation " + operation + ": " + result.responseCode + " " + result.debugMessage;
    }
}
