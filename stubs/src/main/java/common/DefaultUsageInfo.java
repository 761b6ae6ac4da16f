// Stand-in for Firebase's DefaultHeartBeatInfo (Firebase is not rebuilt): it holds the storage of
// the last day the app was used, which the messaging RPC reads and updates.
package common;

import inject.LazyValue;

public class DefaultUsageInfo implements UsageInfo {
    public final LazyValue storageProvider;

    public DefaultUsageInfo(LazyValue storageProvider) {
        this.storageProvider = storageProvider;
    }
}
