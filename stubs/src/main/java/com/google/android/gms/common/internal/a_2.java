// Stand-in for a Play services internal class (obfuscated name).
package com.google.android.gms.common.internal;

public class a_2 {
}
