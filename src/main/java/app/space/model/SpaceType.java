/*
 * Space kinds, chosen by ordinal from SpaceAmf capacity; EDUCATION is the default.
 */
package app.space.model;

public enum SpaceType {
    EDUCATION,
    ENTREPRISE
}
