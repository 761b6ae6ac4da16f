// Stand-in for Google's datatransport destinations (renamed by the build): where a transport's
// events would be uploaded.
package app.destination;

public enum TransportDestination {
    DEFAULT
}
