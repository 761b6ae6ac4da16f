// Stand-in for Firebase encoders' ObjectEncoderContext (obfuscated p6.e_2): takes one field's value
// under its descriptor.
package p6;

import java.io.IOException;

public interface e_2 {
	e_2 a(c field, Object value) throws IOException;
}
