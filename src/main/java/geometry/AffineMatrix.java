package geometry;

/**
 * A 2D affine transform [a c e; b d f; 0 0 1]: a point (x, y) maps to
 * (a*x + c*y + e, b*x + d*y + f).
 */
public class AffineMatrix {
    public double a;
    public double b;
    public double c;
    public double d;
    public double e;
    public double f;

    /** The identity. */
    public AffineMatrix() {
        a = 1.0;
        d = 1.0;
    }

    /** A blank matrix (all zero) that the caller fills in. */
    public AffineMatrix(int unused) {
    }

    /** Applies a translation before this transform: this = this × translate(tx, ty). */
    public final void translate(double tx, double ty) {
        e += a * tx + c * ty;
        f += b * tx + d * ty;
    }
}
