/*
 * Finishes one picked picture. CreateImageFileTask produces a local file, and onPostExecute wraps
 * it in a ResourceInfo that keeps the original name, origin and length. Any server pearl is tagged
 * as an image before ActionPolicy.createLogoFiles runs with a FragmentHost carrying the importer,
 * info, pearl and index.
 */
package milevo;

import app.fragments.FragmentHost;

import android.content.Context;
import android.net.Uri;

import app.database.PearlUtils;
import app.util2.ActionPolicy;
import app.dorveto.CreateImageFileTask;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import java.io.File;

import image.ImageSourceType;

public final class PictureProcessingTask extends CreateImageFileTask {
    
    public final ResourceInfo info;
    public final PearlAmf amf;
    public final int index;
    public final MultipleFileImporter importer;
    
    public PictureProcessingTask(MultipleFileImporter importer, Context context, ImageSourceType imageSourceType, ResourceInfo info, PearlAmf amf, int index) {
        super(context, imageSourceType);
        this.importer = importer;
        this.info = info;
        this.amf = amf;
        this.index = index;
    }
    
    @Override
    public final void onPostExecute(Object result) {
        File file = (File) result;
        // A null file is only logged, and the chain is not resumed from here for this picture.
        if (file != null) {
            ResourceInfo info = new ResourceInfo(Uri.fromFile(file), this.info.name, this.info.origin,
                    this.info.length);
            if (this.amf != null) {
                PearlUtils.toLogString(new Object[] { "image pearl created ", this.amf });
                UrlAmf url = this.amf.url;
                // Image tagging uses clickCount 16 and flags 1; documents get clickCount 24 in
                // importFrom.
                url.clickCount = 16;
                url.flags = 1;
            }
            ActionPolicy.createLogoFiles(new File(info.uri.getPath()), new FragmentHost(this.importer,
                    info, this.amf, this.index));
        } else {
            PearlUtils.toLogString(new Object[] { "Picture Processing Failed!!" });
        }
    }
}
