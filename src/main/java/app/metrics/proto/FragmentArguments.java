package app.metrics.proto;

/**
 * Which selector page a selector controller opens: 12 the directory, 13 the spaces of a zone,
 * any other kind the spaces.
 */
public final class FragmentArguments {
    public final int kind;

    public FragmentArguments(int kind) {
        this.kind = kind;
    }
}
