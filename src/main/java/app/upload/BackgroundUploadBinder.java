/*
 * Binder that carries the background upload service, so holders of the binder reach it through the
 * service field.
 */
package app.upload;

import android.os.Binder;

import com.lansano.pearldroid.service.upload.BackgroundUploadService;

public final class BackgroundUploadBinder extends Binder {
    public final BackgroundUploadService service;

    public BackgroundUploadBinder(BackgroundUploadService service) {
        this.service = service;
    }
}
