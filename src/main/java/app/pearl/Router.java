package app.pearl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.logo.LogoTarget;

import java.io.InputStream;
import java.net.URL;

/**
 * Kind 20 fetches a page's logo from its url off the main thread and shows it on the target; a
 * logo that cannot be fetched or decoded shows the placeholder.
 */
public class Router {
    public final int kind;
    public final PageItem item;
    public final LogoTarget target;

    public Router(int kind, PageItem item, LogoTarget target) {
        this.kind = kind;
        this.item = item;
        this.target = target;
    }

    public void start() {
        final String url = item.node.logoUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            if (url != null) {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            final Bitmap logo = bitmap;
            main.post(() -> {
                if (logo != null) {
                    target.showLogo(logo);
                } else {
                    target.showPlaceholder();
                }
            });
        }, "Router").start();
    }
}
