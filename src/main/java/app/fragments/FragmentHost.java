package app.fragments;

import app.database.PearlUtils;
import app.dorveto.LogoCallback;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import milevo.CreateMultipleFilesTask;
import milevo.MultipleFileImporter;

/**
 * Waits for the logo files of one imported picture. Once they are written the picture becomes a
 * pearl (in unnamed mode, so it is loaded as graphical and its image is uploaded) and the import
 * goes on from there; if they could not be written only a log line is left.
 */
public final class FragmentHost implements LogoCallback {
    public final MultipleFileImporter importer;
    public final ResourceInfo info;
    public final PearlAmf amf;
    public final int index;

    public FragmentHost(MultipleFileImporter importer, ResourceInfo info, PearlAmf amf, int index) {
        this.importer = importer;
        this.info = info;
        this.amf = amf;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        new CreateMultipleFilesTask(index, amf, info, importer, true).execute(new Void[0]);
    }

    @Override
    public void onFailed() {
        PearlUtils.toLogString("logo files of imported picture not created", info.uri);
    }
}
