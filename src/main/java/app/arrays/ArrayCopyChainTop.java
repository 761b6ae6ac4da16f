/*
 * Adds no members beyond those ArrayCopyChain inherits from ActionPolicy.
 */
package app.arrays;

public abstract class ArrayCopyChainTop extends ArrayCopyChain {}
