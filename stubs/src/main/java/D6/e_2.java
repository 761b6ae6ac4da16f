// Stand-in for Firebase Messaging's MessagingClientEventExtension (obfuscated D6.e_2): the
// messaging client event (a) that it wraps for the telemetry log.
package D6;

public final class e_2 {
	public final Object a;

	public e_2(Object a) {
		this.a = a;
	}
}
