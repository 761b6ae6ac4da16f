// Stand-in for Play Billing's in-app billing service interface (obfuscated play_billing.W0_2).
package com.google.android.gms.internal.play_billing;

public interface W0_2 {
}
