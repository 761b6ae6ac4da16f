package app.inject;

/**
 * Gives an instance of what it provides each time it is asked.
 */
public interface InstanceProvider {
    Object get();
}
