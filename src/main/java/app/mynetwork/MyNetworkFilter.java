/*
 * Three filter constants, each usable as a MyNetworkFilterItem's tree-node reference.
 */
package app.mynetwork;

public enum MyNetworkFilter {
    FILTER_MYNETWORK_ORIGIN,
    FILTER_MYNETWORK_TYPE,
    FILTER_MYNETWORK_PEOPLE
}
