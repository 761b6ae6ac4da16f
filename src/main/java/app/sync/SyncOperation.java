/*
 * Implemented by queued changes that each convert themselves to one SyncOperationAmf.
 */
package app.sync;

import com.lansano.api.amf.tree.sync.SyncOperationAmf;

public interface SyncOperation {
	public SyncOperationAmf getSyncOperation();
}
