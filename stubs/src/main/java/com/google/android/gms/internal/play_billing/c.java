// Stand-in for Play Billing's shaded unmodifiable list iterator (obfuscated play_billing.c).
package com.google.android.gms.internal.play_billing;

import java.util.ListIterator;

public interface c extends ListIterator {
}
