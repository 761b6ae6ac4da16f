package app.provider;

/**
 * The settings of the provider an endpoint belongs to; the endpoint only keeps it as its lineage.
 */
public final class ProviderConfig {
}
