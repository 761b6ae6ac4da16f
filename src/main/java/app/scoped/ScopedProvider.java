/*
 * Caches the first value a delegate Provider returns and serves it on every later get, then drops
 * the delegate.
 */
package app.scoped;

import app.scoped.Provider;

/** Double-checked locking singleton implementation of {@link Provider}. */
public final class ScopedProvider implements Provider {
  /**
   * Sentinel for "not yet computed", so a null from the delegate is cached like any other value.
   */
  public static final Object UNINITIALIZED = new Object();


  public volatile Object instance;
  public volatile DelegateProvider delegate;


  public static Provider of(DelegateProvider other) {
    if ((Object) other instanceof ScopedProvider) {
      return other;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.instance = UNINITIALIZED;
    provider.delegate = other;
    return provider;
  }


  @Override
  public final Object get() {
    Object t = this.instance;
    Object object = UNINITIALIZED;
    if (t == object) {
      // synchronized is reentrant, so a delegate that calls get on this provider again from the
      // same thread re-enters here. If that inner call stored a different value, the outer call
      // throws.
      synchronized (this) {
        t = this.instance;
        if (t == object) {
          t = this.delegate.get();
          Object object2 = this.instance;
          if (object2 != object && object2 != t) {
            StringBuilder sb = new StringBuilder();
            sb.append("Scoped provider was invoked recursively returning different results: ");
            sb.append(object2);
            sb.append(" & ");
            sb.append(t);
            sb.append(". This is likely due to a circular dependency.");
            throw new IllegalStateException(sb.toString().toString());
          }
          this.instance = t;
          // The delegate is released once the value is stored, so it can be garbage-collected.
          this.delegate = null;
        }
      }
    }
    return t;

  }
}
