package com.lansano.pearldroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.SessionManager;
import app.net.ResultCallback;
import com.google.android.gms.internal.play_billing.C_2;
import gateway.GatewayServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host side of a run: the gateway stand-in on a free port with the app's "local" settings
 * pointed at it, the main looper run while background tasks answer, and a screen shown as text and
 * as a picture under target/screens.
 */
final class AppHost {
    private AppHost() {
    }

    /** Starts the gateway and points the settings the application loaded at its port. */
    static GatewayServer startGateway() throws Exception {
        GatewayServer gateway = new GatewayServer().start(0);
        Properties settings = (Properties) SessionManager.instance.httpClient.target;
        String base = "http://127.0.0.1:" + gateway.port() + "/";
        settings.setProperty("website.url", base);
        settings.setProperty("secure-website.url", base);
        return gateway;
    }

    /** Runs the main looper while the background tasks answer, until done (at most 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Calls a gateway service as the app does (C_2.D, the session cookie kept); its answer or its error. */
    static Object call(String method, Object... args) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        C_2.D(method, new ResultCallback() {
            public void onSuccess(Object result) { answer.set(result); }
            public void fail(Exception e) { answer.set(e); }
        }, true).e(args);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Prints each visible view of the screen (class, id, text) and saves its picture as name.png. */
    static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + new File(dir, name + ".png").getPath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
