// Stand-in for a Material date picker internal class (obfuscated name).
package com.google.android.material.datepicker;

public class j_2 {
}
