// Stand-in for Play Billing's BillingLogger sink (billing, not rebuilt): sends billing log
// events through a datatransport transport, unless setting the transport up failed.
package app.billinglog;

import app.transport.TransportRegistry;
import com.google.android.gms.internal.play_billing.Q0;

public class BillingLogSink {
    public final int kind;
    public boolean disabled;
    public TransportRegistry.Transport transport;

    public BillingLogSink(int kind) {
        this.kind = kind;
    }

    public void log(Q0 event) {
        if (disabled || transport == null) {
            return;
        }
        transport.send(event);
    }
}
