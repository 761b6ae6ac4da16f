package app.storage;

/**
 * Where the events waiting to be sent are kept, per transport context.
 */
public interface EventStorage {
}
