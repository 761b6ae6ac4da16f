package com.lansano.pearldroid.util.device;

import app.core.SessionManager;
import app.util2.AppUtils;
import com.lansano.pearldroid.util.log.Logger;
import model.ContentType;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Device helpers: developer notices and the files the app writes for other apps to read.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Logs the message under the tag and, when the environment's developer options are on, shows
     * it in a toast as well.
     */
    public static void logAndToastForDeveloper(String tag, String message) {
        Logger.debug(tag, message);
        final SessionManager session = SessionManager.instance;
        if (session.application == null || session.httpClient == null
                || !session.httpClient.getBooleanProperty("developer.options.enabled")) {
            return;
        }
        final String text = tag + ": " + message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(session.application, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A file in the app's external images folder named after the item, e.g. "My photo" gives
     * "My_photo.jpg". The file itself is not created.
     */
    public static File createExternalImageFile(Context context, String name) {
        String fileName = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]+", "_");
        if (fileName.isEmpty()) {
            fileName = "image";
        }
        return new File(AppUtils.getExternalDirFor(context, ContentType.IMAGES), fileName + ".jpg");
    }
}
