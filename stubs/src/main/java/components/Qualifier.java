// Stand-in for Firebase components' Qualified (Firebase is not rebuilt): the type a component
// provides or depends on; two qualifiers of one class are equal.
package components;

public final class Qualifier {
    public final Class<?> type;

    private Qualifier(Class<?> type) {
        this.type = type;
    }

    public static Qualifier of(Class<?> type) {
        return new Qualifier(type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Qualifier && ((Qualifier) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
