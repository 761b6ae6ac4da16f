// Stand-in for Play Billing's log message about the client's setup (obfuscated
// play_billing.F0_2).
package com.google.android.gms.internal.play_billing;

public final class F0_2 {
}
