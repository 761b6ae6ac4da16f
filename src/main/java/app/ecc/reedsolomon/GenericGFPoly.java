/*
 * Polynomial over a GenericGF field, with coefficients stored from the highest degree down to the
 * constant term. The constructor strips leading zeros, so the first entry is non-zero unless the
 * polynomial is the single-entry zero. That is what lets isZero and getDegree read only the first
 * element and the array length. Addition and subtraction are the same coefficient-wise XOR.
 */
package app.ecc.reedsolomon;

public final class GenericGFPoly {
	public final  int[]     coefficients;
    public final  GenericGF field;

	public GenericGFPoly(GenericGF field, int[] coefficients) {
		if (coefficients.length == 0) {
			throw new IllegalArgumentException();
		}
		this.field = field;
		int coefficientsLength = coefficients.length;
		if (coefficientsLength > 1 && coefficients[0] == 0) {
			// Leading term must be non-zero for anything except the constant polynomial "0"
			int firstNonZero = 1;
			while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
				firstNonZero++;
			}
			// Every coefficient was zero, e.g. {0,0,0}, which collapses to the canonical {0}.
			if (firstNonZero == coefficientsLength) {
				this.coefficients = new int[]{0};
			} else {
				this.coefficients = new int[coefficientsLength - firstNonZero];
				System.arraycopy(coefficients,
						firstNonZero,
						this.coefficients,
						0,
						this.coefficients.length);
			}
		} else {
			// The caller's array is stored without a copy, so later writes to it change this
			// polynomial.
			this.coefficients = coefficients;
		}
	}

	public final GenericGFPoly addOrSubtract(GenericGFPoly other) {
		if (!field.equals(other.field)) {
			throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
		}
		if (isZero()) {
			return other;
		}
		if (other.isZero()) {
			return this;
		}

		int[] smallerCoefficients = coefficients;
		int[] largerCoefficients = other.coefficients;
		if (smallerCoefficients.length > largerCoefficients.length) {
			int[] temp = smallerCoefficients;
			smallerCoefficients = largerCoefficients;
			largerCoefficients = temp;
		}
		int[] sumDiff = new int[largerCoefficients.length];
		// Arrays are aligned at the constant term. For example, {1,2,3} plus {5,6} gives
		// lengthDiff 1, copies the 1, then XORs 2^5=7 and 3^6=5, giving {1,7,5}.
		int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
		System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
		for (int i = lengthDiff; i < largerCoefficients.length; i++) {
			sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
		}

		// Re-normalises because equal leading terms cancel: {3,1} plus {3,4} gives {0,5}, which
		// becomes {5}.
		return new GenericGFPoly(field, sumDiff);
	}

	public final boolean isZero() {
		return coefficients[0] == 0;
	}

	@Override
	public final String toString() {
		if (isZero()) {
			return "0";
		}
		StringBuilder result = new StringBuilder(8 * getDegree());
		for (int degree = getDegree(); degree >= 0; degree--) {
			int coefficient = coefficients[coefficients.length - 1 - degree];
			if (coefficient != 0) {
				if (coefficient < 0) {
					if (degree == getDegree()) {
						result.append("-");
					} else {
						result.append(" - ");
					}
					coefficient = -coefficient;
				} else {
					if (result.length() > 0) {
						result.append(" + ");
					}
				}
				if (degree == 0 || coefficient != 1) {
					if (coefficient == 0) {
						throw new IllegalArgumentException();
					}
					// The coefficient is printed as a power of alpha via the field's log table, so
					// 1 prints as '1' and 2 (log 1) prints as 'a'.
					int alphaPower = field.logTable[coefficient];
					if (alphaPower == 0) {
						result.append('1');
					} else if (alphaPower == 1) {
						result.append('a');
					} else {
						result.append("a^");
						result.append(alphaPower);
					}
				}
				if (degree != 0) {
					if (degree == 1) {
						result.append('x');
					} else {
						result.append("x^");
						result.append(degree);
					}
				}
			}
		}
		return result.toString();
	}

	public final int getDegree() {
		return coefficients.length - 1;
	}
}
