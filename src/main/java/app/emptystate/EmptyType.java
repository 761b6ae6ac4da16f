/*
 * The empty states refreshEmptyType can pick. Taps act only on EMPTY_MINE and EMPTY_NETWORK.
 */
package app.emptystate;

public enum EmptyType {

	EMPTY_MINE, EMPTY_FOREIGN, EMPTY_INVISIBLE, EMPTY_DELETED,
	EMPTY_NETWORK, EMPTY_NETWORK_ADDS, EMPTY_NETWORK_COMMENTS,
	EMPTY_NETWORK_MSG, EMPTY_NETWORK_SHARE, EMPTY_NETWORK_OTHER;

}
