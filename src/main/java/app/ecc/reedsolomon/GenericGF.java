package app.ecc.reedsolomon;

/**
 * Finite field GF(size), with exp/log tables built from a primitive polynomial and the generator
 * alpha = 2. generatorBase is only stored here.
 */
public final class GenericGF {
	public final static GenericGF QR_CODE_FIELD;
	public final int[] expTable;
	public final int[] logTable;
	public final     GenericGFPoly zero;
	public final int     primitive;
	public final int     size;
	public final     int   generatorBase;

	static {
		new GenericGF(4201, 4096, 1);  // x^12 + x^6 + x^5 + x^3 + 1
		new GenericGF(1033, 1024, 1); // x^10 + x^3 + 1
		new GenericGF(67, 64, 1);      // x^6 + x + 1
		new GenericGF(19, 16, 1);       // x^4 + x + 1
		QR_CODE_FIELD = new GenericGF(285, 256, 0);   // x^8 + x^4 + x^3 + x^2 + 1
		new GenericGF(301, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
	}

	public GenericGF(int primitive, int size, int b) {
		this.primitive = primitive;
		this.size = size;
		this.generatorBase = b;

		expTable = new int[size];
		logTable = new int[size];
		// expTable[i] = alpha^i. Example for 285 in GF(256): 2^7 = 128, then 256 ^ 285 = 29, so
		// expTable[8] = 29.
		int x = 1;
		for (int i = 0; i < size; i++) {
			expTable[i] = x;
			x *= 2; // we're assuming the generator alpha is 2
			// Reduces by the primitive polynomial once x leaves the field. The mask keeps x within
			// 0..size-1.
			if (x >= size) {
				x ^= primitive;
				x &= size - 1;
			}
		}
		// Stops at size-2 because for a primitive polynomial alpha^(size-1) wraps back to 1, and
		// that entry would overwrite logTable[1] = 0.
		for (int i = 0; i < size - 1; i++) {
			logTable[expTable[i]] = i;
		}
		// logTable[0] == 0 but this should never be used
		zero = new GenericGFPoly(this, new int[]{0});

	}

	/**
	 * Zero has no logarithm, so it is handled apart. Otherwise logs add modulo size-1; for
	 * example, 2 * 128 gives log 1 + 7 = 8, and expTable[8] = 29.
	 */
	public final int multiply(int a, int b) {
		if (a != 0 && b != 0) {
			return expTable[(logTable[a] + logTable[b]) % (size - 1)];
		}
		return 0;
	}

	@Override
	public final String toString() {
		// Gives, for example, "GF(0x11d,256)".
		return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
	}
}
