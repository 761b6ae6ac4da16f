// Stand-in for Firebase encoders' protobuf annotation Protobuf (obfuscated s6.e_2): a field's tag.
package s6;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface e_2 {
	int tag();
}
