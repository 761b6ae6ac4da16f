// Stand-in for an androidx.lifecycle internal observer entry (obfuscated name); only its type is used.
package androidx.lifecycle;

public class a_2 {
}
