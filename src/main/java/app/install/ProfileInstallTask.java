/*
 * Runs a delayed profile install in three stages, each stage being a new instance of this Runnable
 * with the next mode. Mode 0 posts mode 1 to the main looper after a random delay. Mode 1 moves
 * the work off the main thread by running mode 2 on a new single-thread executor. Mode 2 calls
 * AvatarStep.installProfile. The context passes unchanged from stage to stage.
 */
package app.install;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.arrival.ArrivalUrls;

public final class ProfileInstallTask implements Runnable {
    /**
     * Selects the stage: 0 schedules, 1 moves to a worker thread, and any other value installs.
     */
    public final int mode;
    public final Context context;

    public ProfileInstallTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // The delay is 5000 plus nextInt(1000), so it falls between 5000 and 5999 ms. On API
            // 28 and above the handler comes from FragmentHost.createAsyncHandler.
            case 0: {
                (Build.VERSION.SDK_INT >= 28 ? FragmentHost.createAsyncHandler(Looper.getMainLooper()) : new Handler(Looper.getMainLooper())).postDelayed(new ProfileInstallTask(this.context, 1), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
            }
            case 1: {
                // The pool has zero core threads and a maximum of one, with zero keep-alive, so
                // its only worker is created for this task.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ProfileInstallTask(this.context, 2));
                return;
            }
            // Any mode other than 0 and 1 does the install itself; when reached through mode 1 it
            // runs on the pool's worker thread.
            default: {
                ImageSourceType object = new ImageSourceType();
                ArrivalUrls arrivalUrls = AvatarStep.arrivalUrls;
                AvatarStep.installProfile(this.context, object, arrivalUrls, false);
            }
        }
    }

    /**
     * Starts the chain at mode 0. The initializer argument is not stored.
     */
    public ProfileInstallTask(ProfileInstallerInitializer initializer, Context context) {
        this.mode = 0;
        this.context = context;
    }
}
