/*
 * Lists the kinds of navigation filter; FILTER_MY_INTERESTS is the only one.
 */
package app.navigation3;

public enum FilterKind{
	
	FILTER_MY_INTERESTS;
}
