// Stand-in for Firebase components' Dependency (Firebase is not rebuilt): a required type of a
// component.
package components;

public final class Dependency {
    public final Qualifier type;
    /** 1 required, 0 optional. */
    public final int kind;

    private Dependency(Qualifier type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    public static Dependency required(Class<?> type) {
        return new Dependency(Qualifier.of(type), 1);
    }
}
