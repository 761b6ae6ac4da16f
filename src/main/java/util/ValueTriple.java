package util;

/** Three values kept together, such as a pending upload's image, target and request. */
public final class ValueTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static ValueTriple of(Object first, Object second, Object third) {
        return new ValueTriple(first, second, third);
    }
}
