/*
 * Provider subtype that ScopedProvider.of takes as the delegate whose value it caches.
 */
package app.scoped;

import app.scoped.Provider;

public interface DelegateProvider extends Provider {}
