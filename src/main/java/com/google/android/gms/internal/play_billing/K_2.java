package com.google.android.gms.internal.play_billing;

import java.util.List;

/**
 * The list of a repeated field of a protocol message.
 */
public interface K_2 extends List {
}
