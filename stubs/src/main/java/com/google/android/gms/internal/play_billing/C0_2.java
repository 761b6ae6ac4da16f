// Stand-in for Play Billing's log message about a purchase (obfuscated play_billing.C0_2).
package com.google.android.gms.internal.play_billing;

public final class C0_2 {
}
