/*
 * Holds the session state in one static instance: the signed-in user and the managers, buses and
 * caches built for that user. setCurrentUser is the pivot. When the user changes, it tears down
 * every manager bound to the old user by unsubscribing it from the navigation and selection buses,
 * removing pending handler callbacks and nulling fields. For a non-null user it then builds fresh
 * managers wired to a new Navigator and SelectionEventHandler. logout cancels pending background
 * tasks, clears cookies, preferences and the device account, then calls setCurrentUser(null).
 * clearCachesIfUserChanged wipes stored data when a different user signs in.
 */
package app.core;

import app.account.LastVisitedTreeManager;
import app.account.LoginManager;
import app.activity.BaseFragmentActivity;
import app.analytics.AnalyticsManager;
import app.async.LinkRouter;
import app.background2.BackgroundDownloadCallback;
import app.background2.BackgroundManager;
import app.browser.AddPageBrowserFragment;
import app.browser.Registry;
import app.cache2.UserDao;
import app.cache2.UserRecord;
import app.cache3.FileCacheTable;
import app.callbacks.MultiCallback;
import app.cdn.CdnUrls;
import app.customize.DelayedPoster;
import app.data.AppUtils;
import app.data.OfflinePearlDao;
import app.data.UrlUploadDao;
import app.data3.DataHelper;
import app.data3.TimeTrackableDatabase;
import app.database.PearlUtils;
import app.dispatch.DelayedTask;
import app.dispatch.TreeManager;
import app.net2.DrawableUtils;
import app.util.BitUtils;
import app.executor.BackgroundExecutor;
import network.FetchOptions;
import newuser.AccountController;
import app.filecache.FileCacheManager;
import app.filter.TreeFilter;
import app.fragment.LastTreeStore;
import app.collection2.SpiritOrStorageGauge;
import app.gesture.SelectionEventHandler;
import app.graph.VisualGraph;
import app.invite.BackgroundTask;
import app.loader.RequestQueue;
import app.logo.LogoChecker;
import app.managers.ManagerRegistry;
import paging.NavigationParams;
import app.message.ContextualMessage;
import app.message.NavigationEventListener;
import app.message.PermissionRequester;
import app.metrics.proto.TransportTask;
import app.navigation.AccountStateMonitor;
import app.navigation.DiscoverValidityCheck;
import app.navigation2.Navigator;
import app.popup.PopupController;
import app.net.CookieStore;
import notifications.NotificationsManager;
import notifications.PollingScheduler;
import notifications.UnseenInterestsCallback;
import runnables.PollRunnable;
import download.DownloadRequest;
import app.resource.MultiTaskCallback;
import app.session.SessionCache;
import app.state.UserCache;
import app.state.UserSpaces;
import app.storage.TrackableTable;
import app.storage.TreeStore;
import app.sync.SyncController;
import app.sync.SyncScheduler;
import app.connection.AppServices;
import app.tracking.HitsTracker;
import app.tracking2.BasePTTracking;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.TreeRegistry;
import app.tree.loading.MemoryReleaseManager;
import app.tree.loading.MyWorldAssociationLoader;
import app.tree.view.SyncManager;
import app.tree.view.TreeButtonModel;
import segment.TypedValueHolder;
import app.version.Dispatcher;
import amf.service.AmfBridge;
import events.EventBus;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.google.android.gms.internal.play_billing.C_2;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import com.lansano.pearldroid.R;

public final class SessionManager {
	/**
	 * Created when the class loads. Several methods read state through this instance instead of
	 * this (setCurrentUser uses ins.eventBus, ins.httpClient and ins.currentUser), so they behave
	 * consistently only when called on this singleton.
	 */
	public static final SessionManager instance = new SessionManager();
	public TransportTask requestQueue;
	public TransportTask uploadQueue;
	/**
	 * Null means nobody is signed in: logout returns early on null, and only setCurrentUser
	 * changes it.
	 */
	public UserSpaces currentUser;
	/**
	 * Built lazily by getNavigationManager with argument 1 and nulled by the teardown in
	 * setCurrentUser.
	 */
	public TreeManager navigationManager;
	public Navigator eventBus;
	public BackgroundManager historyManager;
	public SelectionEventHandler selectionEventHandler;
	public FileCacheManager userActionHandler;
	public SyncManager contentManager;
	public LastTreeStore navigationController;
	public LastVisitedTreeManager worldManager;
	public ManagerRegistry managerRegistry;
	public NotificationsManager pollingManager;
	public UnseenInterestsCallback unseenCounter;
	public ContextualMessage feedManager;
	public NavigationEventListener feedListener;
	public LogoChecker notificationManager;
	public CdnUrls storageManager;
	public AccountStateMonitor newAccountController;
	public RequestQueue firstPanel;
	public RequestQueue secondPanel;
	public HitsTracker pendingSyncs;
	public ExternalServiceInNavAuthenticator externalAuthenticator;
	/**
	 * Built lazily by getSearchNavigationManager with argument 10 and nulled at teardown.
	 */
	public TreeManager searchNavigationManager;
	public LoginManager worldSelection;
	public AnalyticsManager analyticsTracker;
	public PearlDroidApplication application;
	public BaseFragmentActivity currentActivity;
	// The popup window shown at a time, if any.
	public PopupController popupController;
	public DelayedPoster poster;
	public DataHelper httpClient;
	public FetchOptions focusedAssociationCache;
	public FetchOptions focusedTreeCache;
	public FetchOptions focusedPearlCache;
	public FetchOptions focusedHomeCache;
	public VisualGraph mediaManager;
	public TransportTask downloadQueue;
	public TransportTask primaryQueue;
	public TransportTask secondaryQueue;
	/**
	 * The final fields from here on are built once and survive user switches. logout resets this
	 * dispatcher's fragment controllers instead of replacing it.
	 */
	public final NavigationDispatcher executor = new NavigationDispatcher(24);
	public final SyncManager emptyContent = new SyncManager(null);
	/**
	 * Reused across users: setCurrentUser clears its host at teardown and points it at the new
	 * user's Navigator at sign-in, resetting initialized both times.
	 */
	public final LinkRouter dataStore = new LinkRouter();
	public final TypedValueHolder lifecycleTracker = new TypedValueHolder();
	// The bus of model changes: sync requests listen here for "model.changeTreeEvent".
	public final EventBus model = new EventBus(null);
	// The cycle of screens shown to a newly created account.
	public final AccountController accountController = new AccountController();
	/**
	 * Subscribed to the new selection handler's NEW_NODE_SELECTED events only when its active flag
	 * is set at sign-in time.
	 */
	public final ScreenSaverTimer eventDispatcher;
	public final SessionCache sessionCache;
	public final TreeButtonModel syncMonitor;
	public final SyncOptions settings;
	public final SpiritOrStorageGauge spiritCounter;
	public final SpiritOrStorageGauge storageCounter;
	public final SyncManager offlineContent;
	public final TransportTask mainQueue;
	public final PermissionRequester feedFilter;
	public final Dispatcher sharedListeners;
	public final DataHelper requestFactory;

	/**
	 * Builds only the per-process objects. The per-user managers stay null until setCurrentUser
	 * receives a non-null user.
	 */
	public SessionManager() {
		ScreenSaverTimer timer = new ScreenSaverTimer();
		// A Handler built without a Looper argument binds to the calling thread's Looper, so the
		// first access to this class must happen on a thread that has one, or the constructor
		// throws.
		timer.handler = new Handler();
		eventDispatcher = timer;
		sessionCache = new SessionCache();
		syncMonitor = new TreeButtonModel(null, 1);
		SyncOptions options = new SyncOptions(null);
		options.persistent = false;
		settings = options;
		spiritCounter = new SpiritOrStorageGauge(0);
		storageCounter = new SpiritOrStorageGauge(1);
		offlineContent = new SyncManager(null);
		mainQueue = new TransportTask(2);
		feedFilter = new PermissionRequester(1);
		Dispatcher through = new Dispatcher(6);
		through.target = null;
		sharedListeners = through;
		requestFactory = new DataHelper(1);
	}

	// Wipes the database and file caches when the stored user is not the given one.
	public static void clearCachesIfUserChanged(UserAmf userAmf) {
		// userAmf must be non-null; only its userId is compared with the stored user's.
		int userId = userAmf.userId;
		SessionManager ins = SessionManager.instance;
		PearlDroidApplication context = ins.application;
		PearlUtils.toLogString("getUserForReadOnly");
		// Reads the record with id 1; the finally closes the database even when findById throws.
		UserDao db = UserDao.getInstance(context);
		db.openReadable();
		UserRecord entry;
		try {
			entry = (UserRecord) db.findById(1L);
		} finally {
			db.close2();
		}
		// Nothing is cleared when there is no stored record, when toUserAmf returns null, or when
		// the ids match. For example, with stored id 42, an incoming 42 keeps every cache, while
		// an incoming 7 runs all the clearing below.
		if (entry != null) {
			UserAmf user = entry.toUserAmf();
			if (user != null && userId != user.userId) {
				PearlUtils.toLogString("clearDatabaseCacheSync");
				// Start time in seconds, used only to log how long the database clearing took.
				int currentSeconds = DrawableUtils.currentTimeSeconds();
				new TreeStore(ins.application, 1).clear();
				OfflinePearlDao offlinePearlDao = OfflinePearlDao.getInstance(ins.application);
				offlinePearlDao.openDatabase();
				offlinePearlDao.clear();
				offlinePearlDao.close2();
				PearlDroidApplication context3 = ins.application;
				FileCacheTable fileCacheTable;
				// Each table singleton is created lazily under a lock on its class so concurrent
				// callers cannot build two instances; the same pattern repeats for UrlUploadDao,
				// TrackableTable and TimeTrackableDatabase.
				synchronized (FileCacheTable.class) {
					if (FileCacheTable.instance == null) {
						FileCacheTable.instance = new FileCacheTable(context3);
					}
					fileCacheTable = FileCacheTable.instance;
				}
				// Open, clear, then close in a finally, so the handle is released even when clear
				// throws.
				fileCacheTable.openDatabase();
				try {
					fileCacheTable.clear();
				} finally {
					fileCacheTable.close2();
				}
				PearlDroidApplication context4 = ins.application;
				String[] columns = UrlUploadDao.columns3;
				UrlUploadDao urlUploadDao;
				synchronized (UrlUploadDao.class) {
					if (UrlUploadDao.instance == null) {
						UrlUploadDao.instance = new UrlUploadDao(context4);
					}
					urlUploadDao = UrlUploadDao.instance;
				}
				urlUploadDao.openDatabase();
				try {
					urlUploadDao.clear();
				} finally {
					urlUploadDao.close2();
				}
				PearlDroidApplication context5 = ins.application;
				TrackableTable trackableTable;
				synchronized (TrackableTable.class) {
					if (TrackableTable.instance == null) {
						TrackableTable.instance = new TrackableTable(context5);
					}
					trackableTable = TrackableTable.instance;
				}
				trackableTable.openDatabase();
				try {
					trackableTable.clear();
				} finally {
					trackableTable.close2();
				}
				PearlDroidApplication context6 = ins.application;
				TimeTrackableDatabase timeTrackableDatabase;
				synchronized (TimeTrackableDatabase.class) {
					if (TimeTrackableDatabase.instance == null) {
						TimeTrackableDatabase.instance = new TimeTrackableDatabase(context6);
					}
					timeTrackableDatabase = TimeTrackableDatabase.instance;
				}
				timeTrackableDatabase.openDatabase();
				try {
					timeTrackableDatabase.clear();
				} finally {
					timeTrackableDatabase.close2();
				}
				// Elapsed time is end minus start in whole seconds: a start of 100 and an end of
				// 103 logs 3.
				PearlUtils.toLogString("clearDatabaseCacheSync delay", DrawableUtils.currentTimeSeconds() - currentSeconds, "seconds");
				PearlUtils.toLogString("clearFileCacheSync");
				int fileCacheStart = DrawableUtils.currentTimeSeconds();
				// File directories are cleaned only after every database table has been cleared,
				// and the duration is logged separately.
				app.util2.AppUtils.cleanFileDirectories(ins.application);
				PearlUtils.toLogString("clearFileCacheSync delay", DrawableUtils.currentTimeSeconds() - fileCacheStart, "seconds");
				return;
			}
		}
	}

	/**
	 * After a teardown nulls the field, the next call builds a fresh TreeManager(1).
	 */
	public TreeManager getNavigationManager() {
		if (navigationManager == null) {
			navigationManager = new TreeManager(1);
		}
		return navigationManager;
	}

	/**
	 * Same lazy pattern as getNavigationManager, with argument 10.
	 */
	public TreeManager getSearchNavigationManager() {
		if (searchNavigationManager == null){
			searchNavigationManager = new TreeManager(10);
		} 
		return searchNavigationManager;
	}

	/**
	 * Returns a context configured with the user's locale. It returns the given context unchanged
	 * when no locale is chosen, and null for a null context.
	 */
	public Context applyUserLocale(Context context) {
		if(context == null) {
			return null;
		}
		// Zero means no locale was chosen; the context is then returned untouched.
		int userLocale = 0;
		if(application != null) {
			// When C_2.H() is true, the locale is derived from the current user and saved.
			// Otherwise, the index saved earlier is read back.
			if(C_2.H()) {
				// The user's pendingCount is matched against the normalized form of each
				// candidate. The index of the match's normalized form is what gets stored.
				if(currentUser != null) {
					int pendingCount = currentUser.pendingCount;
					// Takes the first candidate from BitUtils.values(4) whose normalized form
					// equals pendingCount; with no match userLocale stays 0 and nothing is saved.
					for(int l : BitUtils.values(4)) {
						if (AppUtils.normalizeLocale(l) == pendingCount) {
							userLocale = l;
							break;
						}
					}
					if(userLocale != 0) {
						PreferenceStore.putValue(BitUtils.ordinal(AppUtils.normalizeLocale(userLocale)), "USER_LOCALE");
					}
				}
			} else {
				// A default of -1 means nothing has been saved. The cast assumes the stored value
				// is an Integer.
				int userLocaleIndex = (Integer) PreferenceStore.getValue(-1, "USER_LOCALE"); 
				if(userLocaleIndex != -1) {
					// The saved index must fall inside BitUtils.values(4), or this lookup throws
					// ArrayIndexOutOfBoundsException.
					userLocale = BitUtils.values(4)[userLocaleIndex];
				}
			}
		}
		if(userLocale == 0) {
			return context;
		}
		Locale locale = new Locale(AppUtils.getLanguageCode(userLocale));
		// Locale.setDefault changes the default for the whole process, not just this context.
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		// Read before setLocale mutates the same Configuration object, so it holds the previous
		// locale for the comparison below.
		Locale currentLocale = config.locale; 
		config.setLocale(locale);
		Context localizedContext = context.createConfigurationContext(config);
		// The configuration is also applied to the original resources, so both the given context
		// and the returned one use the new locale.
		res.updateConfiguration(config, res.getDisplayMetrics());
		// An activity is recreated only when the locale actually changed, so one already in the
		// chosen locale does not restart.
		if(!locale.equals(currentLocale) && context instanceof Activity) {
			((Activity) context).recreate();
		}
		return localizedContext;
	}

	public void logout() {
		if(currentUser == null) {
			PearlUtils.logSerializable("trying to logout but current user is already null");
			return;
		}
		// The answers still to come to this session (a tree's load, its refresh) are dropped:
		// TaskHandler skips a cancelled task, so the place in its executor of one not yet answered is freed here.
		synchronized (app.background.BackgroundTask.executed) {
			for (app.background.BackgroundTask task : app.background.BackgroundTask.executed) {
				// getAndSet(true) returns the previous flag, so each task's executor counter is
				// decremented at most once, and only for tasks in state 2.
				if (!task.cancelled.getAndSet(true) && task.state == 2) {
					((java.util.concurrent.atomic.AtomicInteger) task.getExecutor().owner).decrementAndGet();
				}
			}
			// Cleared under the same lock, so no task is added between the loop and the clear.
			app.background.BackgroundTask.executed.clear();
		}
		// The screens still registered (a page window under the in-app browser a PIN signs out from) are not the next
		// user's: one left current would keep his add menu shut and his sync results held.
		executor.resetFragmentControllers();
		// Nor is a destination left pending (a share's tree, its Close taken): the next user's main screen opens on hers.
		dataStore.state = null;
		CookieStore store = CookieStore.instance;
		// Cookies are saved as null while holding the store's own lock.
		synchronized (store) {
			store.saveCookies(null);
		}
		// These per-user preference keys are removed only when a world manager exists; every
		// removal here runs while currentUser is still set.
		if (worldManager != null) {
			PreferenceStore.removeForCurrentUser("FOCUSED_ASSOCIATION");
			PreferenceStore.removeForCurrentUser("FOCUSED_TREE");
			PreferenceStore.removeForCurrentUser("FOCUSED_PEARL");
			PreferenceStore.removeForCurrentUser("LAST_MYINTERESTS_FILTER2");
			PreferenceStore.removeForCurrentUser("LAST_MYNETWORK_FILTER2");
			PreferenceStore.removeForCurrentUser("WORLD_STATE_SAVE_DATE");
			PreferenceStore.removeForCurrentUser("FOCUSED_HOME_ASSOCIATION_KEY");
			PreferenceStore.removeForCurrentUser("FOCUSED_HOME_TREE_KEY");
			PreferenceStore.removeForCurrentUser("CURRENT_TEXTBOOK_ASSO_ID");
			PreferenceStore.removeForCurrentUser("CURRENT_TEXTBOOK_WORLD_ID");
			PreferenceStore.removeForCurrentUser("LAST_ZOOM_SCALE");
		}
		// WebView cookies are removed, then sync flushes the removal to storage.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(application);
		CookieManager.getInstance().removeAllCookie();
		cookieSyncMngr.sync();
		AddPageBrowserFragment.sourceTitle = null;
		// Pending hits are flushed while the trackers still exist; the teardown in
		// setCurrentUser(null) drops them.
		stopTracking();
		PreferenceStore.remove("PINCODE");
		PreferenceStore.removeForCurrentUser("HAS_REFUSED_RATING_THE_APP");
		SpiritOrStorageGauge spiritGauge = spiritCounter;
		PreferenceStore.remove("SPIRIT_USED");
		PreferenceStore.remove("SPIRIT_AVAILABLE");

		// Each gauge is invalidated only after its stored used and available values are removed.
		spiritGauge.invalidate();

		SpiritOrStorageGauge storageGauge = storageCounter;
		PreferenceStore.remove("STORAGE_USED");
		PreferenceStore.remove("STORAGE_AVAILABLE");

		storageGauge.invalidate();
		PreferenceStore.removeForCurrentUser("MY_INTERESTS_BUTTON_SHOWN");
		PreferenceStore.putValue(false, "IS_FROM_SSO");
		PreferenceStore.removeForCurrentUser("ANNOTATION_MODE");
		Context context = application;
		// The device account whose name equals the user's name is removed; with no match the
		// device accounts are left untouched.
		String accountName = currentUser.name;
		PearlUtils.toLogString("removeSyncAccount", accountName);
		Account[] accounts = app.util2.AppUtils.getAccounts(context);
		Account account = null;
		for (Account account2 : accounts) {
			if (account2.name.equals(accountName)) {
				account = account2;
				break;
			}
		}
		if (account != null) {
			((AccountManager) context.getSystemService("account")).removeAccount(account, null, null, null);
		}
		// Runs last because the steps above still read currentUser and the managers this call
		// tears down.
		setCurrentUser(null);
		Registry.instance.items.clear();
	}

	public void startBackgroundTasks() {
		// Each step runs only when its manager exists, so before any sign-in this method does
		// nothing.
		if (contentManager != null) {
			SyncController controller = SyncManager.syncController;
			AppServices.getInstance();
			controller.scheduler.schedule();
		}
		// httpClient must be non-null whenever pollingManager is set, since it is dereferenced
		// here.
		if (pollingManager != null && !instance.httpClient.getBooleanProperty("realtime.polling.disabled")) {
			PollingScheduler poller = pollingManager.pollingScheduler;
			// The running flag stops a second call from scheduling twice; the first poll comes
			// after 3000 ms.
			if (!poller.running) {
				PearlUtils.toLogString("Starting notifications real time polling");
				poller.running = true;
				poller.schedule(3000L);
			}
		}
		LogoChecker activityTracker = notificationManager;
		// Runs only when logo pages are registered. The first call creates the timer and returns;
		// later calls update the existing timer's downloadId to the current interval.
		if (activityTracker != null && !activityTracker.logoPagesByUrlId.isEmpty()) {
			DownloadRequest pollTask = activityTracker.pollingTimer;
			if (pollTask == null) {
				activityTracker.pollingTimer = new DownloadRequest(new PollRunnable(activityTracker, 3), activityTracker.pollIntervalMs);
				return;
			}
			pollTask.downloadId = activityTracker.pollIntervalMs;
		}
	}

	public void setCurrentActivity(BaseFragmentActivity activity) {
		PearlUtils.toLogString("current activity", activity);
		currentActivity = activity;
		// A null activity only clears the field. A non-null one cancels pending syncs on the app's
		// sync authority for every account the app returns.
		if (activity != null) {
			PearlUtils.toLogString("Cancel syncs (if existing):  activity", activity, "in foreground");
			Context context = application;
			PearlUtils.toLogString("cancelSyncs");
			Account[] accounts = app.util2.AppUtils.getAccounts(context);
			for (Account account : accounts) {
				ContentResolver.cancelSync(account, context.getString(R.string.sync_authority));
			}
		}
	}

	public void setCurrentUser(UserSpaces record) {
		PearlUtils.toLogString("setCurrentUser:", record);
		UserSpaces oldRecord = currentUser;
		// Passing the current record again does nothing, so repeated calls are harmless.
		if (record != oldRecord) {
			currentUser = record;
			SessionCache ins5 = sessionCache;
			SessionManager ins = SessionManager.instance;
			LinkRouter router = dataStore;
			// Teardown runs when signing out or switching away from an existing user. null to A
			// only builds, A to B tears down then builds, A to null only tears down, and null to
			// null is caught by the check above.
			if (record == null || oldRecord != null) {
				// Release every manager bound to the previous user
				PearlUtils.toLogString("clearUserManagers");
				TreeRegistry.instance.entries.clear();
				managerRegistry = new ManagerRegistry();
				// Poller callbacks are removed only when polling is not disabled, mirroring the
				// condition under which startBackgroundTasks started it.
				if (pollingManager != null && !ins.httpClient.getBooleanProperty("realtime.polling.disabled")) {
					PollingScheduler poller = pollingManager.pollingScheduler;
					poller.handler.removeCallbacks(poller.pollTask);
					if (poller.running) {
						PearlUtils.toLogString("Stopping notifications real time polling");
						poller.running = false;
						poller.scheduled = false;
					}
				}
				pollingManager = null;
				unseenCounter = null;
				LastTreeStore treeStore = navigationController;
				// The last selected tree is cleared before the store leaves the bus.
				treeStore.saveLastSelectedTree(null);
				((Navigator) treeStore.node).unsubscribe("navigationEvent", treeStore);
				treeStore.node = null;
				LastVisitedTreeManager manager = worldManager;
				manager.navigator.unsubscribe("navigationEvent", manager);
				manager.associationId = null;
				manager.treeId = null;
				manager.pearlId = null;
				manager.homeAssociationId = null;
				manager.homeTreeId = null;
				manager.myInterestsFilter = new TreeFilter(6);
				manager.myNetworkFilter = new NavigationParams(1);
				worldManager = null;
				router.host = null;
				router.initialized = false;
				TreeManager treeManager = navigationManager;
				PearlUtils.toLogString("end");
				// These unsubscribes go through ins.eventBus and ins.selectionEventHandler, which
				// must still be set here; both are nulled further down, so this order must be
				// kept.
				MyWorldAssociationLoader loader = (MyWorldAssociationLoader) treeManager.quaternary;
				ins.eventBus.unsubscribe("navigationEvent", loader);
				ins.selectionEventHandler.unsubscribe("NEW_NODE_SELECTED", loader);
				loader.requests.clear();
				PearlUtils.toLogString("releaseEverything");
				HashMap nodes = (HashMap) treeManager.primary;
				Set keys = nodes.keySet();
				// Keys are copied to a list first, so releaseLoader can change the map without
				// disturbing the loop; the map is emptied afterwards.
				ArrayList list = new ArrayList<>(keys);
				int size = list.size();
				int index = 0;
				while (index < size) {
					Object node = list.get(index);
					index++;
					treeManager.releaseLoader((NodeId) node);
				}
				nodes.clear();
				((MemoryReleaseManager) treeManager.secondary).release();
				treeManager.secondary = null;
				NavigationEventListener listener = feedListener;
				ins.eventBus.unsubscribe("navigationEvent", listener);
				feedListener = null;
				eventBus = null;
				SyncController controller = SyncManager.syncController;
				// The current sync request is unsubscribed and released before the controller is
				// dropped.
				EventBus synchroBus = controller.currentRequest;
				if (synchroBus != null) {
					synchroBus.unsubscribe("SynchroChangedState", controller);
					controller.currentRequest.release();
					controller.currentRequest = null;
				}
				AppServices.getInstance();
				SyncScheduler scheduler = controller.scheduler;
				AppServices.getInstance();
				// Pending runnables on both scheduler handlers are removed, so no sync fires for
				// the old user; the static controller is rebuilt at the next sign-in.
				scheduler.handler.removeCallbacks(scheduler.pendingTask);
				AppServices.getInstance();
				scheduler.retryHandler.removeCallbacks(scheduler.runnable);
				controller.scheduler = null;
				SyncManager.syncController = null;
				contentManager = null;
				navigationManager = null;
				selectionEventHandler = null;
				feedManager = null;
				BackgroundManager history = historyManager;
				BackgroundDownloadCallback downloadCallback = history.pendingCallback;
				// The pending download callback loses its listener, so a late result reaches no
				// manager.
				if (downloadCallback != null) {
					downloadCallback.listener = null;
					history.pendingCallback = null;
				}
				history.settings.unsubscribe("navigationEvent", history);
				historyManager = null;
				focusedTreeCache.network.setCapacity(-1);
				focusedAssociationCache.network.setCapacity(-1);
				focusedPearlCache.network.setCapacity(-1);
				focusedHomeCache.network.setCapacity(-1);
				LogoChecker checker = notificationManager;
				// The logo poll timer's callback is removed from its handler, and its fields are
				// nulled before the checker is dropped.
				DownloadRequest pollTask = checker.pollingTimer;
				if (pollTask != null) {
					Handler handler = (Handler) pollTask.handler;
					if (handler != null) {
						handler.removeCallbacks((Runnable) pollTask.runnable);
						pollTask.handler = null;
						pollTask.runnable = null;
					}
					checker.pollingTimer = null;
				}
				notificationManager = null;
				AccountStateMonitor monitor = newAccountController;
				monitor.watchTree(null);
				monitor.eventBus = null;
				newAccountController = null;
				firstPanel = null;
				secondPanel = null;
				// Each tracker is unsubscribed only from the buses it actually holds.
				BasePTTracking hits = pendingSyncs;
				EventBus hitsNavigationBus = hits.navigationBus;
				if (hitsNavigationBus != null) {
					hitsNavigationBus.unsubscribe("navigationEvent", hits);
				}
				EventBus hitsSelectionBus = hits.selectionBus;
				if (hitsSelectionBus != null) {
					hitsSelectionBus.unsubscribe("NEW_NODE_SELECTED", hits);
				}
				pendingSyncs = null;
				BasePTTracking analytics = analyticsTracker;
				EventBus analyticsNavigationBus = analytics.navigationBus;
				if (analyticsNavigationBus != null) {
					analyticsNavigationBus.unsubscribe("navigationEvent", analytics);
				}
				EventBus analyticsSelectionBus = analytics.selectionBus;
				if (analyticsSelectionBus != null) {
					analyticsSelectionBus.unsubscribe("NEW_NODE_SELECTED", analytics);
				}
				analyticsTracker = null;
				String registrationId = ins5.registrationId;
				// Device unregistration is sent only when a registration id is held.
				if (registrationId != null) {
					AmfBridge userCache = CacheHolder.instance.userCache;
					C_2.D("unregisterDevice", new MultiTaskCallback(4), false).execute(registrationId);
				}
				externalAuthenticator = null;
				searchNavigationManager = null;
				worldSelection = null;
				UserCache.instance.entries.clear();
				// The graph is this user's too (its deck holds his docked pages), at a sign-out as at a switch (a sign-in by
				// link): it leaves the scene (its touch areas, the deck's band among them, and tickers stop) and the next main
				// screen shows a new one; what still runs on the old one (a scroll's last frames) finds a graph in the session.
				// Its nodes' own touch handlers (her docked pages', her root's title) are registered with the process-wide
				// dispatcher too: they go.
				if (mediaManager != null) {
					mediaManager.view.onAttached();
					// The cast assumes the secondary list holds ViewState items. Nodes without a
					// sectionRef have no handler and are skipped.
					for (scene.section.ViewState node : (java.util.List<scene.section.ViewState>) mediaManager.nodes.secondary) {
						if (node.sectionRef != null) ((scene.section.FollowerSectionApi) node.sectionRef).unregisterTouchHandler();
					}
					mediaManager = new VisualGraph();
				}
				// System.gc only requests a collection; it does not force one.
				System.gc();
			}
			if (record != null) {
				// Build the managers for the new user
				managerRegistry = new ManagerRegistry();
				// A new Navigator per user; every listener built below subscribes to it.
				eventBus = new Navigator();
				SelectionEventHandler selection = new SelectionEventHandler(null);
				selection.selectedItem = null;
				selection.handler = new Handler();
				selection.pendingSelection = null;
				selection.isSelectionActive = false;
				selectionEventHandler = selection;
				SyncManager syncManager = new SyncManager(null);
				// The static sync controller is replaced before the navigation manager starts.
				SyncManager.syncController = new SyncController();
				contentManager = syncManager;
				(navigationManager = getNavigationManager()).start();
				historyManager = new BackgroundManager();
				EventBus bus = eventBus;
				LastTreeStore treeStore = new LastTreeStore();
				treeStore.needsRestore = true;
				treeStore.options = new NodeId(-1L);
				treeStore.node = bus;
				bus.subscribe("navigationEvent", treeStore);
				navigationController = treeStore;
				Navigator navigator = eventBus;
				SelectionEventHandler selectionHandler = selectionEventHandler;
				worldManager = new LastVisitedTreeManager(navigator, selectionHandler);
				router.host = eventBus;
				router.initialized = false;
				pollingManager = new NotificationsManager();
				UnseenInterestsCallback callback9 = new UnseenInterestsCallback();
				AmfBridge cache7 = CacheHolder.instance.feedCache;
				PearlUtils.toLogString("get MyInterests Unseen count");
				// ins.currentUser is already the new record, so the unseen count is requested for
				// the new user's key, and the reply lands in the callback kept as unseenCounter.
				Object[] unseenParams = {ins.currentUser.key};
				C_2.D("getDiscoverUnseenCount", callback9, false).execute(unseenParams);
				unseenCounter = callback9;
				feedManager = new ContextualMessage();
				notificationManager = new LogoChecker();
				NavigationEventListener listener = new NavigationEventListener();
				ins.eventBus.subscribe("navigationEvent", listener);
				feedListener = listener;
				Navigator monitorBus = eventBus;
				AccountStateMonitor monitor = new AccountStateMonitor();
				DiscoverValidityCheck buttons = monitor.discoverCheck = new DiscoverValidityCheck(monitor);
				monitor.eventBus = monitorBus;
				monitor.firstButtonVisible = true;
				monitor.expanded = false;
				monitor.loading = false;
				monitor.secondButtonVisible = true;
				newAccountController = monitor;
				// Bit flags: 1 hides the first button, 2 the second, 4 the third
				int buttonFlags = (Integer) PreferenceStore.getValueForCurrentUser("NEW_ACCOUNT_BUTTONS", 0);
				if ((buttonFlags & 1) > 0) {
					monitor.firstButtonVisible = false;
				}
				if ((buttonFlags & 2) > 0) {
					monitor.setSecondButtonVisible(false);
				}
				monitor.thirdButtonVisible = (buttonFlags & 4) == 0;
				// Validation is requested only after the saved flags are applied to the monitor.
				buttons.requestValidation();
				UserSpaces user = ins.currentUser;
				monitor.forceInterests = false;
				// An education child forces interests on, and a restriction check is sent with the
				// monitor as its callback.
				if (user != null && user.isEducationChild()) {
					monitor.forceInterests = true;
					MultiCallback callback11 = new MultiCallback(monitor, 24);
					Object[] restrictedParams = {AmfBridge.toUserAmf(ins.currentUser)};
					C_2.D("isPublicRestricted", callback11, false).execute(restrictedParams);
				}
				monitor.refreshTrashState();
				EventBus bus13 = selectionEventHandler;
				ScreenSaverTimer timer = eventDispatcher;
				if (timer.active) {
					bus13.subscribe("NEW_NODE_SELECTED", timer);
				}
				firstPanel = new RequestQueue(0);
				secondPanel = new RequestQueue(1);
				PearlDroidApplication context2 = application;
				// The background task runs with the session cache and the application context.
				new BackgroundTask(ins5).execute(new Context[]{context2});
				UserSpaces loginUser = currentUser;
				worldSelection = new LoginManager(loginUser);
				pendingSyncs = new HitsTracker();
				DataHelper helper = this.httpClient;
				PearlDroidApplication context3 = application;
				AnalyticsManager tracker = new AnalyticsManager();
				tracker.trackingName = "MatomoAnalytics";
				// Setup runs on a background executor, but analyticsTracker is assigned and
				// onStart is called right away, without waiting for that task.
				BackgroundExecutor.execute(new DelayedTask(tracker, helper, context3, 5), null);
				analyticsTracker = tracker;
				pendingSyncs.onStart();
				analyticsTracker.onStart();
			}
		}
	}

	public void stopTracking() {
		HitsTracker hits = pendingSyncs;
		// Hits are sent only when at least one of the five hit collections is non-empty.
		if (hits != null && (!hits.treeHits.isEmpty() || !hits.uniqueTreeHits.isEmpty() || !hits.visitTreeHits.isEmpty() || !hits.treeOwnerHits.isEmpty() || !hits.pageVisitHits.isEmpty())) {
			hits.sendHits();
		}
		AnalyticsManager tracker = analyticsTracker;
		// This step runs only for an available tracker that has not opted out. The dispatcher's
		// counter is reset and its wake lock released only when the dispatcher is not running.
		if (tracker != null && tracker.isTrackerAvailable()) {
			PearlUtils.toLogString("stopTracking");
			P7.b_2 trackerCore = tracker.tracker;
			if(!trackerCore.optOut) {
				Q7.a_2 dispatcher = trackerCore.f;
				if (!dispatcher.isRunning()) {
					dispatcher.counter = 0;
					dispatcher.wakeLock.release();
				}
			}
		}
	}
}
