/*
 * Binder that carries the avatar upload service, so holders of the binder reach it through the
 * service field.
 */
package app.upload;

import android.os.Binder;

import com.lansano.pearldroid.service.upload.AvatarUploadService;

public final class AvatarUploadBinder extends Binder {
    public final AvatarUploadService service;

    public AvatarUploadBinder(AvatarUploadService service) {
        this.service = service;
    }
}
