// Stand-in for Firebase Messaging's EnhancedIntentService (obfuscated C6.j_2). Messaging is not
// rebuilt: no intent is handled.
package C6;

import android.content.Intent;

public class j_2 {
	/** Handles intent. */
	public void b(Intent intent) {
	}

	/** Finishes the handling of intent. */
	public void a(Intent intent) {
	}
}
