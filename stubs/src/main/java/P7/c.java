// Stand-in for Matomo's TrackerBuilder (obfuscated P7.c): the tracker url, site id and the
// application's base url (d).
package P7;

public final class c {
	public final String a;
	public final int b;
	public String d;

	public c(String trackerUrl, int siteId) {
		this.a = trackerUrl;
		this.b = siteId;
	}
}
