package app.scoped;

import app.inject.Provider;

/**
 * Argument type for ScopedProvider.of.
 */
public interface DelegateProvider extends Provider {}
