package inject;

/**
 * A provider whose value is computed on the first get and returned again afterwards.
 */
public interface LazyValue extends ValueProvider {
}
