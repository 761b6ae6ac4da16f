// Stand-in for Firebase datatransport's DefaultScheduler (obfuscated G4.a_2): its backends (c),
// its guard (e) and its logger (f). Datatransport is not rebuilt.
package G4;

import java.util.logging.Logger;

public final class a_2 {
	public static final Logger f = Logger.getLogger("DefaultScheduler");
	public final C4.d_2 c = new C4.d_2();
	public J4.c e;
}
