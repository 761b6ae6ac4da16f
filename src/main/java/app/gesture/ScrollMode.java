/*
 * The two motion modes ScrollPhysics switches between; each toString returns the constant's own
 * name.
 */
package app.gesture;

public enum ScrollMode {
    Friction,
    Elastic;

    @Override
    public final String toString() {
        if (this == Friction) {
            return "Friction";
        }
        return "Elastic";
    }
}
