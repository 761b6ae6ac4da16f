/*
 * Sets up the process-wide SessionManager singleton at startup. attachBaseContext wraps the base
 * context in the user locale and installs multidex. onCreate then stores the application and a
 * config reader, builds the fetch queues with caches sized by memory tier, records screen metrics
 * in ViewUtils, clears cache directories and starts the CDN and update lookups. It may also switch
 * HttpsURLConnection to relaxed SSL defaults and starts a background updater thread. The static
 * App Center helpers read the same SessionManager config, so they do nothing until onCreate has
 * set application and httpClient. Lifecycle callbacks are registered through wrappers that are
 * kept in a list so they can be unregistered later.
 */
package com.lansano.pearldroid.application;

import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.ScreenSaverTimer;
import app.core.SessionManager;
import app.core.WeakActivityCallbacks;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.filecache.FileCacheManager;
import app.layout.ScreenSize;
import app.metrics.proto.TransportTask;
import app.notification2.TaggedDispatcher;
import app.tasks.StartupRunnable;
import app.tree.NavigationDispatcher;
import app.belravo.VisualGraphView;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import app.calvezo.AssetCache;
import app.action.MultiCallback;
import app.assertions.Assertions;
import app.cdn.CdnUrls;
import amf.service.AmfBridge;
import download.ResizingBitmapDecoder;
import network.FetchOptions;
import segment.TypedValueHolder;
import util.files.FileUtils;
import multidex.MultiDexInstaller;
import app.connection.AppServices;

import appcenter.AppCenterManager;
import appcenter.CallbackAdapter;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.android.gms.internal.play_billing.C_2;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.image.ImageDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.AllowAllHostnameVerifier;
import app.net2.DrawableUtils;
import net.SslFactoryHolder;

import app.util.BitUtils;
import app.arrival.ArrivalUrls;
import matrix.BitMatrix;

public final class PearlDroidApplication extends Application {
	/**
	 * Set by the first configureAppCenter call that passes the config checks, and later calls then
	 * take the enable branch instead of starting App Center again.
	 */
	public static boolean appCenterStarted;
	/**
	 * Created on the first registration, and its secondary list holds the wrappers handed to the
	 * framework so that unregister can find them again.
	 */
	public NavigationDispatcher activityCallbacks;

	/**
	 * Starts App Center with Analytics and Crashes on the first call that passes the checks, and
	 * on later calls waits for App Center's enabled state and enables it when that state is false.
	 */
	public static void configureAppCenter() {
		SessionManager sessionManager = SessionManager.instance;

		String appCenterSecret = ((Properties) sessionManager.httpClient.target).getProperty("appCenterSecret");
		PearlDroidApplication pearlDroidApplication = sessionManager.application;
		// Returns without doing anything when there is no secret, no application yet (before
		// onCreate sets it) or appCenter.enabled is off.
		if (appCenterSecret == null || pearlDroidApplication == null || !sessionManager.httpClient.getBooleanProperty("appCenter.enabled")) {
			return;
		}

		if (!appCenterStarted) {
			appCenterStarted = true;
			PearlUtils.toLogString("start AppCenter");
			Class[] services = {Analytics.class, Crashes.class};
			AppCenterManager appCenterManager = AppCenterManager.getInstance();
			synchronized (appCenterManager) {
				// An empty secret still marks App Center as started but skips start, so later
				// calls go down the enable branch.
				if (!appCenterSecret.isEmpty()) {
					appCenterManager.start(pearlDroidApplication, appCenterSecret, services);
				}
			}
		} else {
			AppCenterManager appCenterManager = AppCenterManager.getInstance();
			TaggedDispatcher syncStateHolder;
			synchronized (appCenterManager) {
				syncStateHolder = new TaggedDispatcher(17);
				if (appCenterManager.isConfigured()) {
					appCenterManager.handler.post(new CallbackAdapter(syncStateHolder, 3), new CallbackAdapter(syncStateHolder, 2));
				} else {
					// When App Center is not configured, no callbacks are posted and the result is
					// set to false at once, which leads to the enable call below.
					syncStateHolder.setResult(Boolean.FALSE);
				}
			}
			// The caller blocks until the latch in primary opens, and an interrupt is swallowed
			// and the wait retried, so this call cannot be cut short.
			while (true) {
				try {
					((CountDownLatch) syncStateHolder.primary).await();
					break;
				} catch (InterruptedException interruptedException) {}
			}
			// secondary holds the enabled state as a Boolean, and only a false value leads to
			// setEnabled(true).
			if (((Boolean) syncStateHolder.secondary)) {
				PearlUtils.toLogString("AppCenter already enabled");
			} else {
				PearlUtils.toLogString("enable AppCenter");
				AppCenterManager.setEnabled(true);
			}
		}
	}

	/**
	 * Runs configureAppCenter first so App Center is started or enabled before the user id is set,
	 * and setUserId is called even when the config checks fail.
	 */
	public static void registerUserId(String userId) {
		configureAppCenter();
		AppCenterManager.setUserId(userId);
		PearlUtils.toLogString("Register UsedId for AppCenter", userId);

		BitMatrix listener = new BitMatrix(14);
		Crashes crashes = Crashes.getInstance();
		// The field is assigned while holding the monitor of the Crashes instance.
		synchronized (crashes) {
			crashes.m = listener;
		}
	}

	/**
	 * Attaches the context and then installs multidex from the app's source and data directories,
	 * unless MultiDexInstaller.installed is already true.
	 */
	public final void installMultiDex(Context context) {
		// This has to run first, because getApplicationInfo and the other Context methods delegate
		// to the base context attached here.
		super.attachBaseContext(context);
		if (!MultiDexInstaller.installed) {
			try {
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = getApplicationInfo();
				} catch (RuntimeException runtimeException) {
				}
				// If getApplicationInfo threw a RuntimeException, the install is skipped instead
				// of failing startup.
				if (applicationInfo != null) {
					MultiDexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
				}
			} catch (Exception exception) {
				// Any other failure during install aborts startup with a RuntimeException that
				// carries the original message.
				throw new RuntimeException("MultiDex installation failed (" + exception.getMessage() + ").");
			}
		}
	}

	@Override
	public final void attachBaseContext(Context base) {
		SessionManager sessionManager = SessionManager.instance;
		// When applyUserLocale returns null, the unchanged base context is attached.
		Context localizedContext = sessionManager.applyUserLocale(base);
		if (localizedContext != null) {
			base = localizedContext;
		}
		installMultiDex(base);
	}

	/**
	 * Builds all shared session state in a fixed order: config, queues and caches, screen metrics,
	 * cache cleanup, remote lookups, SSL defaults, and finally the updater thread.
	 */
	@Override
	public final void onCreate() {
		SessionManager sessionManager = SessionManager.instance;
		sessionManager.applyUserLocale(this);
		super.onCreate();

		PearlUtils.toLogString("Creating PearlDroidApplication");
		PearlUtils.toLogString(new Object[]{"configuration: ",getResources().getString(2131625053)  });
		PearlUtils.toLogString(new Object[]{"density: ",getResources().getString(2131625012)  });

		// application and httpClient must be set before anything below reads config through
		// SessionManager.
		sessionManager.application = this;
		sessionManager.httpClient = new DataHelper(getResources());

		TransportTask mainQueue = sessionManager.mainQueue;
		// The five TransportTask queues built below all share this handler and mainQueue.
		sessionManager.userActionHandler = new FileCacheManager(this, new AppServices());

		int memorySize = PearlUtils.getHeapTier();
		// Tier 1 logs SMALL, 2 logs MEDIUM, 3 logs LARGE, and any other value logs the text null.
		PearlUtils.toLogString(new Object[]{"memorySize = " + (memorySize != 1 ? memorySize != 2 ? memorySize != 3 ? "null" : "LARGE" : "MEDIUM" : "SMALL")});

		// The properties are negated, so a config value of true turns that cache direction off.
		boolean cacheRead = !sessionManager.httpClient.getBooleanProperty("memory.cache.read.disabled");
		boolean cacheWrite = !sessionManager.httpClient.getBooleanProperty("memory.cache.write.disabled");

		int memoryTier = BitUtils.ordinal(memorySize);
		int cacheLimit = 0;
		// An ordinal of 0 or 1 gives a 1048576-byte limit, 2 gives 2097152 bytes, and any other
		// ordinal leaves the limit at 0.
		if (memoryTier != 0 && memoryTier != 1) {
			if (memoryTier == 2) {
				cacheLimit = 2097152;
			}
		} else {
			cacheLimit = 1048576;
		}
		sessionManager.focusedTreeCache = new FetchOptions(cacheLimit, cacheRead, cacheWrite);
		sessionManager.requestQueue = new TransportTask(sessionManager.focusedTreeCache, sessionManager.userActionHandler, new ResizingBitmapDecoder(), mainQueue);

		// The same tier mapping runs again for the association cache, which uploadQueue and
		// downloadQueue share.
		memorySize = BitUtils.ordinal(memorySize);
		cacheLimit = 0;
		if (memorySize != 0 && memorySize != 1) {
			if (memorySize == 2) {
				cacheLimit = 2097152;
			}
		} else {
			cacheLimit = 1048576;
		}
		sessionManager.focusedAssociationCache = new FetchOptions(cacheLimit, cacheRead, cacheWrite);
		sessionManager.uploadQueue = new TransportTask(sessionManager.focusedAssociationCache, sessionManager.userActionHandler, new ImageDecoder(), mainQueue);
		sessionManager.downloadQueue = new TransportTask(sessionManager.focusedAssociationCache, sessionManager.userActionHandler, new AppServices(), mainQueue);
		// The home cache neither reads nor writes whatever the flags say, while the pearl cache
		// follows the flags and is given no size limit.
		sessionManager.focusedHomeCache = new FetchOptions(false, false);
		sessionManager.secondaryQueue = new TransportTask(sessionManager.focusedHomeCache, sessionManager.userActionHandler, new ArrivalUrls(), mainQueue);
		sessionManager.focusedPearlCache = new FetchOptions(cacheRead, cacheWrite);
		sessionManager.primaryQueue = new TransportTask(sessionManager.focusedPearlCache, sessionManager.userActionHandler, new ArrivalUrls(), mainQueue);
		CacheHolder cacheHolder = CacheHolder.instance;
		sessionManager.storageManager = new CdnUrls(sessionManager.httpClient);
		AmfBridge userCache = cacheHolder.userCache;
		CdnUrls pinnedObject = sessionManager.storageManager;

		C_2.D("getCdnsLocations", new MultiCallback(pinnedObject, 7), false).execute();

		ScreenSize screenSize = ViewUtils.getScreenSize(this);
		PearlUtils.toLogString(new Object[]{"deviceConfiguration", screenSize});
		boolean isLarge = screenSize.isLarge;
		boolean isExtraLarge = screenSize.isExtraLarge;
		
		// Large and extra-large screens both turn on scaled offsets, but only extra-large turns on
		// debugEnabled.
		ViewUtils.useScaledOffset = isLarge || isExtraLarge;
		ViewUtils.debugEnabled = isExtraLarge;
		ViewUtils.zoomScale = getResources().getDisplayMetrics().density;
		// The graph, the deck and the sections size themselves from this once, when first loaded.
		VisualGraphView.scale2 = ViewUtils.zoomScale;
		ViewUtils.retryCount = getResources().getDisplayMetrics().densityDpi;
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		Math.max(widthPixels, heightPixels);
		// Stores the shorter screen side in pixels, for example 1080 for a 1080x1920 display.
		ViewUtils.maxRetries = Math.min(widthPixels, heightPixels);
		PearlUtils.toLogString(new Object[]{"density", ViewUtils.zoomScale});
		PearlUtils.toLogString(new Object[]{"densityDpi", ViewUtils.retryCount});
		widthPixels = getResources().getDisplayMetrics().densityDpi;
		// Buckets densityDpi: above 240 gives 3, 161 to 240 gives 2, and 160 or lower gives 1, so
		// 320 dpi gives 3 and 160 dpi gives 1.
		if (widthPixels > 240) {
			widthPixels = 3;
		} else {
			widthPixels = widthPixels > 160 ? 2 : 1;
		}
		ViewUtils.pendingCount = widthPixels;
		PearlUtils.toLogString(new Object[]{"widthDp", Integer.valueOf(getResources().getConfiguration().screenWidthDp)});
		PearlUtils.toLogString(new Object[]{"heightDp", Integer.valueOf(getResources().getConfiguration().screenHeightDp)});

		Assertions.checkNotNull(this);

		// Failures are logged and startup goes on, but an exception while cleaning the external
		// cache also skips the internal cache in this same try.
		try {
			if (AppUtils.isExternalStorageMounted()) {
				File externalCacheDir = getExternalCacheDir();
				if (externalCacheDir != null) {
					FileUtils.cleanDirectory(externalCacheDir);
				}
			}
			File internalCacheDir = getCacheDir();
			if (internalCacheDir != null) {
				FileUtils.cleanDirectory(internalCacheDir);
			}
		} catch (Exception e) {
			PearlUtils.logObject(e);
		}

		// Clears the external Pictures and Downloads directories, logs a null directory instead of
		// cleaning it, and logs any exception without stopping startup.
		if (AppUtils.isExternalStorageMounted()) {
			try {
				Assertions.check("external storage is unavailable", AppUtils.isExternalStorageMounted());
				File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				PearlUtils.logPair(externalFilesDir, "images external dir");
				if (externalFilesDir != null) {
					FileUtils.cleanDirectory(externalFilesDir);
				} else {
					PearlUtils.logSerializablePair("imagesExternalDirectory is null", externalFilesDir);
				}
				Assertions.check("external storage is unavailable", AppUtils.isExternalStorageMounted());
				File externalFilesDir2 = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				PearlUtils.logPair(externalFilesDir2, "download external dir");
				if (externalFilesDir2 != null) {
					FileUtils.cleanDirectory(externalFilesDir2);
				} else {
					PearlUtils.logSerializablePair("downloadExternalDirectory is null", externalFilesDir2);
				}
			} catch (Exception e2) {
				PearlUtils.logObject(e2);
			}
		}

		TypedValueHolder lifecycleTracker = sessionManager.lifecycleTracker;
		int versionCode = 0;
		String packageName = getPackageName();

		try {
			versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			PearlUtils.logObject(e);
		}

		int i = 0;
		// Both preferences fall back to 0 when they are absent.
		Integer lastNotifiedVersionUpdate = (Integer) PreferenceStore.getValue(0, "kLastNotifiedVersionUpdate");
		long reminderRequestDate = (Long) PreferenceStore.getValue(0L, "kUpdateReminderRequestDate");

		// A stored date of 0 means no reminder was requested and leaves i at 0, and otherwise i is
		// the seconds elapsed, so the stored value must be in seconds. For example, a value stored
		// 1000 seconds ago gives i = 1000, and gaps above 2147483647 are clamped to
		// Integer.MAX_VALUE so the result fits in an int.
		if (reminderRequestDate != 0) {
			long currentTimeMillis = new Date().getTime() / 1000L;
			if (currentTimeMillis - reminderRequestDate > 2147483647L) {
				i = Integer.MAX_VALUE;
			} else {
				i = (int) (currentTimeMillis - reminderRequestDate);
			}
		}

		AmfBridge userCache2 = cacheHolder.userCache;
		PearlUtils.toLogString("checkForUpdates", Integer.valueOf(versionCode), lastNotifiedVersionUpdate, Integer.valueOf(i));
		// The update lookup gets the installed version code (0 if the package lookup failed), the
		// last notified version and the seconds since the reminder request.
		C_2.D("getUpdateType", new MultiCallback(lifecycleTracker, 11), false)
				.execute(versionCode, lastNotifiedVersionUpdate, i);

		ScreenSaverTimer screenSaverTimer = sessionManager.eventDispatcher;
		// The screen.always.on config value becomes the timer's active flag.
		screenSaverTimer.active = sessionManager.httpClient.getBooleanProperty("screen.always.on");
		boolean islocal;
		boolean localP = false;
		// Runs at most once per process through a static flag, which is set after either branch;
		// an exception that reaches the outer catch leaves the flag unset.
		if (!DrawableUtils.sslInitialized) {
			try {
				try {
					islocal = SessionManager.instance.httpClient.getBooleanProperty("islocal");
				} catch (Exception localDevelopmentException) {
					// A failure while reading islocal is treated as production mode.
					islocal = localP;
					PearlUtils.logTagged(localDevelopmentException, "Failed to check local mode");
				}
				if (islocal) {
					try {
						// With islocal set, the shared factory and the AllowAllHostnameVerifier
						// become the defaults for every later HttpsURLConnection in the process,
						// and a null factory changes only the verifier.
						SSLSocketFactory trustAllFactory = SslFactoryHolder.sslSocketFactory;
						if (trustAllFactory != null) {
							HttpsURLConnection.setDefaultSSLSocketFactory(trustAllFactory);
						} else {
							PearlUtils.logObject("Failed to get SSL socket factory from DownloadUtils");
						}
						HttpsURLConnection.setDefaultHostnameVerifier(new AllowAllHostnameVerifier(1));
					} catch (Exception sslException) {
						PearlUtils.logTagged(sslException, "Failed to disable SSL certificate checking");
					}
					// This message is logged even when the SSL setup above threw and was only
					// logged.
					PearlUtils.logSerializable("SSL certificate checking disabled - LOCAL DEVELOPMENT MODE");
				} else {
					PearlUtils.toLogString("SSL certificate checking enabled - PRODUCTION MODE");
				}
				DrawableUtils.sslInitialized = true;
			} catch (Exception localDevelopmentException) {
				PearlUtils.logTagged(localDevelopmentException, "Failed to initialize SSL settings");
			}
		}

		AtomicBoolean assetUpdateState = AssetCache.checkRunning;
		Thread thread = new Thread(new StartupRunnable(6), "CalveZoUpdater");
		// As a daemon the updater does not keep the process alive, and priority 1 is
		// Thread.MIN_PRIORITY.
		thread.setDaemon(true);
		thread.setPriority(1);
		thread.start();
	}

	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		if (activityCallbacks == null) {
			activityCallbacks = new NavigationDispatcher(this);
		}
		NavigationDispatcher callbackRegistry = activityCallbacks;
		// The framework only ever sees the wrapper, so the wrapper must stay in the list for
		// unregister to match it, and registering the same callback twice adds two wrappers.
		WeakActivityCallbacks weakCallback = new WeakActivityCallbacks(callback);
		((ArrayList) callbackRegistry.secondary).add(weakCallback);
		super.registerActivityLifecycleCallbacks(weakCallback);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		NavigationDispatcher callbackRegistry = activityCallbacks;
		// Before the first registration there is no registry, so nothing is done.
		if (callbackRegistry != null) {
			Iterator iterator = ((ArrayList) callbackRegistry.secondary).iterator();
			while (iterator.hasNext()) {
				WeakActivityCallbacks weakCallback = (WeakActivityCallbacks) iterator.next();
				ActivityLifecycleCallbacks existingCallback = weakCallback.callbacks.get();
				// Every wrapper whose get() returns null or an equal callback is removed, so
				// duplicates go in one call and stale entries are pruned along the way. Each
				// removed wrapper is also unregistered from the framework.
				if (existingCallback == null || callback.equals(existingCallback)) {
					iterator.remove();
					super.unregisterActivityLifecycleCallbacks(weakCallback);
				}
			}
		}
	}
}
