// Stand-in for Firebase's HeartBeatInfo (Firebase is not rebuilt): what the messaging RPC asks
// for its client log headers.
package common;

public interface UsageInfo {
}
