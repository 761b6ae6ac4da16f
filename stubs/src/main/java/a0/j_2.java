// Stand-in for Play Billing's log entry of a failed call (obfuscated a0.j_2): why it failed, for
// which operation, with which result.
package a0;

public final class j_2 {
	public final int reason;
	public final int operation;
	public final c result;

	public j_2(int reason, int operation, c result) {
		this.reason = reason;
		this.operation = operation;
		this.result = result;
	}

	public static j_2 a(int reason, int operation, c result) {
		return new j_2(reason, operation, result);
	}

	@Override
	public String toString() {
		return "operation " + operation + " failed (" + reason + "): " + result.b + " " + result.c;
	}
}
