// Stand-in for Play Billing's log message about the client (obfuscated play_billing.M0_2).
package com.google.android.gms.internal.play_billing;

public final class M0_2 {
}
