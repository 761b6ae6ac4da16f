// Stand-in for a Material date picker internal class (obfuscated name).
package com.google.android.material.datepicker;

public class i_2 {
}
