/*
 * Adds no members; everything comes from ActionPolicy.
 */
package app.arrays;

import app.util2.ActionPolicy;

public abstract class ArrayCopyChain extends ActionPolicy {}
