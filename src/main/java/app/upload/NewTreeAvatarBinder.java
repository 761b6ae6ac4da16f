/*
 * Binder that carries the new-tree avatar upload service, so holders of the binder reach it
 * through the service field.
 */
package app.upload;

import android.os.Binder;

import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;

public final class NewTreeAvatarBinder extends Binder {
    public final NewTreeAvatarUploadService service;

    public NewTreeAvatarBinder(NewTreeAvatarUploadService service) {
        this.service = service;
    }
}
