// Stand-in for Firebase encoders' ObjectEncoder (obfuscated p6.d_2): writes a value's fields into
// an encoder context (p6.e_2).
package p6;

import java.io.IOException;

public interface d_2 {
	void a(Object value, Object context) throws IOException;
}
