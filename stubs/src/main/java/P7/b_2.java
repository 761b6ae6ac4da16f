// Stand-in for Matomo's Tracker (obfuscated P7.b_2). Analytics are not rebuilt: nothing is sent.
package P7;

public final class b_2 {
	/** Whether the user opted out of tracking. */
	public boolean optOut;
	/** The tracker's dispatcher. */
	public final Q7.a_2 f = new Q7.a_2();

	public b_2() {
	}

	/** A tracker of matomo, built as builder says. */
	public b_2(a_2 matomo, c builder) {
	}
}
