/*
 * Classifies a picked content URI as a picture or a document from its MIME type.
 */
package app.resource;

import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public enum PickedMediaType {
    PICTURE("image/jpeg", "image/png", "image/*"),
    DOCUMENT(new String[0]);
    
    public final List<String> mimeTypes;

    public static PickedMediaType fromUri(Context context, Uri uri) {
        String mimeType = android.support.v4.media.session.a_2.getMimeType(context, uri);
        for (PickedMediaType pickedMediaType : values()) {
            if (pickedMediaType.mimeTypes.contains(mimeType)) {
                return pickedMediaType;
            }
        }
        return DOCUMENT;
    }

    private PickedMediaType(String... strArr) {
        this.mimeTypes = Arrays.asList(strArr);
    }
}
