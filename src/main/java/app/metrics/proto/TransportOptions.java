package app.metrics.proto;

/**
 * Settings a TransportFactory hands on, unchanged, to each transport it makes.
 */
public final class TransportOptions {
}
