package inject;

/**
 * Supplies a value on demand; each component asks its providers only when it needs the value.
 */
public interface ValueProvider {
    Object get();
}
