package app.install;

import android.content.Context;

import app.arrival.ArrivalUrls;
import app.database.PearlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * The installation of the app's ART baseline profile (assets/dexopt/baseline.prof), and the
 * profile format versions by API level. Results are reported with the installer's codes.
 */
public final class AvatarStep {
    // Profile format versions: "015", "010", "009", "005" and "001", zero terminated.
    public static final byte[] MAGIC_API_31 = {'0', '1', '5', 0};
    public static final byte[] MAGIC_API_28 = {'0', '1', '0', 0};
    public static final byte[] MAGIC_API_27 = {'0', '0', '9', 0};
    public static final byte[] MAGIC_API_26 = {'0', '0', '5', 0};
    public static final byte[] MAGIC_API_24 = {'0', '0', '1', 0};

    public static final int RESULT_UNSUPPORTED_ART_VERSION = 3;
    public static final int RESULT_DESIRED_FORMAT_UNSUPPORTED = 5;
    public static final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
    public static final int RESULT_IO_EXCEPTION = 7;

    /** The installation's diagnostics. */
    public static final ArrivalUrls arrivalUrls = new ArrivalUrls();

    /**
     * Looks for the baseline profile and reports the outcome on executor. The build ships no
     * profile transcoder, so a profile that is found is reported as a format it does not write.
     */
    public static void installProfile(Context context, Executor executor, ArrivalUrls diagnostics, boolean force) {
        File profile = new File(new File("/data/misc/profiles/cur/0", context.getPackageName()), "primary.prof");
        AssetProfileLoader loader = new AssetProfileLoader(context.getAssets(), executor,
                (code, data) -> PearlUtils.toLogString("profile installation", code, data),
                "dexopt/baseline.prof", profile);
        if (loader.versionMagic == null) {
            loader.postResult(RESULT_UNSUPPORTED_ART_VERSION, null);
            return;
        }
        try (FileInputStream in = loader.openAssetStream(context.getAssets(), loader.fileName)) {
            loader.postResult(in == null ? RESULT_BASELINE_PROFILE_NOT_FOUND : RESULT_DESIRED_FORMAT_UNSUPPORTED, null);
        } catch (IOException e) {
            loader.postResult(RESULT_IO_EXCEPTION, e);
        }
    }
}
