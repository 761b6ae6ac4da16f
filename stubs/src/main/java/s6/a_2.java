// Stand-in for Firebase encoders' AtProtobuf value (obfuscated s6.a_2): a Protobuf annotation
// (s6.e_2) built in code, holding its tag.
package s6;

import java.lang.annotation.Annotation;

public final class a_2 implements e_2 {
	public final int tag;

	public a_2(int tag) {
		this.tag = tag;
	}

	@Override
	public int tag() {
		return tag;
	}

	@Override
	public Class<? extends Annotation> annotationType() {
		return e_2.class;
	}

	@Override
	public String toString() {
		return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + ")";
	}
}
