/*
 * Receives the result of a local pearl creation started by CreateMultipleFilesTask and continues
 * the batch import. The ready OfflinePearl becomes an uploadable page and is added to the media
 * renderer when one exists. It then either parents the next importFrom call in share mode or is
 * shown for this index.
 */
package milevo;

import app.dorveto.PearlListener;
import app.database.PearlUtils;
import app.tree.EditablePage;
import app.graph.VisualGraph;
import app.core.SessionManager;
import app.tree.PendingState;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;

public final class PearlCreationCallback implements PearlListener {
    // 0 for a named document, 1 for an unnamed pearl; only mode 0 logs failures
    public final int mode;
    public final int index;
    public final MultipleFileImporter importer;
    
    public PearlCreationCallback(MultipleFileImporter importer, int index) {
        this.mode = 0;
        this.importer = importer;
        this.index = index;
    }

    /**
     * info is not stored; this constructor only selects mode 1.
     */
    public PearlCreationCallback(MultipleFileImporter importer, int index, ResourceInfo info) {
        this.mode = 1;
        this.importer = importer;
        this.index = index;
    }

    private void onReset() {
    }


    @Override
    public void onFailed() {
        // After a failure neither mode resumes the chain, so later files are not started from
        // here.
        switch (this.mode) {
            case 0:
                PearlUtils.logSerializable("offline pearl creation failure");
            default:
                break;
        }
    }

    @Override
    public void onPearlReady(OfflinePearl rawPearl) {
        switch (this.mode) {
            case 0: {
                EditablePage success = PearlUtils.offlinePearlToUpload(rawPearl, new PendingState());
                VisualGraph presenter = SessionManager.instance.mediaManager;
                if (presenter != null) {
                    presenter.renderer.addItem(success);
                }
                // In share mode the new page becomes the parent of the next file, so files are
                // created one after another; otherwise control passes to showGraphicalPearl.
                if (this.importer.shareMode) {
                    this.importer.importFrom(this.index + 1, success);
                    break;
                }
                
                this.importer.showGraphicalPearl(this.index, success);
                break;
            }
            // Mode 1 runs the same steps as mode 0.
            case 1: {
            	EditablePage success = PearlUtils.offlinePearlToUpload(rawPearl, new PendingState());
                VisualGraph mediaManager = SessionManager.instance.mediaManager;
                if (mediaManager != null) {
                    mediaManager.renderer.addItem(success);
                }
                if (this.importer.shareMode) {
                    this.importer.importFrom(this.index + 1, success);
                    break;
                }
                
                this.importer.showGraphicalPearl(this.index, success);
                break;
            }
        }
    }
}
