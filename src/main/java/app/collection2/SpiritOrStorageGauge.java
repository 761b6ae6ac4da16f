/*
 * Authenticator for one of two gauges, chosen by kind: kind 0 is spirit usage and any other value
 * is storage. Each method switches on kind to pick the remote method name, the two preference keys
 * and the result parsing. GaugeUpdater can therefore store and deliver either gauge through the
 * same calls. start hands getSpiritUsage or getGauge, with the updater, to C_2.D and executes it
 * with the callback node.
 */
package app.collection2;

import amf.service.AmfBridge;

import app.externalservices.ExternalServiceAuthenticator;
import app.tree.NodeId;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

public final class SpiritOrStorageGauge extends ExternalServiceAuthenticator {

    public final int kind;

    public SpiritOrStorageGauge(final int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final StorageUsage parseToken(final Object value) {
        switch (this.kind) {
            case 0: {

                // Spirit results arrive as a list of integers, first used then capacity; for
                // example [3, 10] gives used 3.0 and capacity 10.0.
                final List<Integer> spiritUsage = (List<Integer>) value;
                return new StorageUsage(spiritUsage.get(0).floatValue(), spiritUsage.get(1).floatValue());
            }
            default: {

                // Storage results arrive as doubles in the same order and are narrowed to float,
                // so very precise values lose digits.
                final List<Double> storageUsage = (List<Double>) value;
                return new StorageUsage(storageUsage.get(0).floatValue(), storageUsage.get(1).floatValue());
            }
        }
    }

    @Override
    public final String getStateKey() {
        switch (this.kind) {
            case 0: {

                // GaugeUpdater stores the used value under this key and the capacity under the key
                // from getCallbackUrl.
                return "SPIRIT_USED";
            }
            default: {

                return "STORAGE_USED";
            }
        }
    }

    @Override
    public final String getCallbackUrl() {
        switch (this.kind) {
            case 0: {

                return "SPIRIT_AVAILABLE";
            }
            default: {

                return "STORAGE_AVAILABLE";
            }
        }
    }

    @Override
    public final void start(final AmfBridge bridge, final NodeId callback, final GaugeUpdater updateCallback){
        switch (this.kind){
            case 0:{
                // request the spirit usage
                C_2.D("getSpiritUsage", updateCallback, false).execute(callback);
                break;
            }
            default: {
                // request the storage gauge
                C_2.D("getGauge", updateCallback, false).execute(callback);
            }
        }
    }
}
