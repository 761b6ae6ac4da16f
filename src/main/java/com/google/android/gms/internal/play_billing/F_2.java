package com.google.android.gms.internal.play_billing;

/**
 * Base of the protocol messages that a schema (l0_2) creates and fills.
 */
public abstract class F_2 {
}
