// Stand-in for Firebase datatransport's TransportContext.Builder (obfuscated B4.g_2).
package B4;

public final class g_2 {
	public String backendName;
	public y4.Priority first;
	public byte[] third;

	public g_2 setBackendName(String name) {
		backendName = name;
		return this;
	}

	/**
	 * Builds even without a backend name, which the library rejects.
	 */
	public j_2 build() {
		j_2 context = new j_2();
		context.a = backendName;
		context.b = third;
		context.c_2 = first;
		return context;
	}
}
