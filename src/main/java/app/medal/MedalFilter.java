/*
 * Predicate a caller uses to keep or drop medal types.
 */
package app.medal;

public interface MedalFilter {

    boolean matches (MedalType type);
}
