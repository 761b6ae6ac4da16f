// Stand-in for Firebase datatransport's SQLiteEventStore.Function (obfuscated I4.f_2).
package I4;

public interface f_2 {
	Object apply(Object input);
}
