/*
 * Prepares the device and session for a signed-in user and starts the loads that complete account
 * setup. loadAccount must not be called while a load is in progress. It aligns the Android
 * accounts with the user's name, starts background sync, sets the current user, starts the
 * counter, tree and blocked-domain requests, and flags itself as loading. The static checkLoaded
 * reads the result flags and turns them into at most one listener call.
 */
package app.account;

import premium.PremiumLevel;

import app.graph.node.NodeLoadListener;

import app.core.SyncFlags;

import app.browser.Registry;
import app.callbacks.TreeLoadCallback;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.action.MultiCallback;
import app.assertions.Assertions;
import app.dispatch.TreeManager;
import app.loader.NetworkMedalTask;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.tree.loading.MyWorldAssociationLoader;
import app.tree.loading.TreeLoadRequest;
import app.util2.AppUtils;
import amf.service.AmfBridge;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.pearldroid.R;

public final class AccountLoader {
  
  public final AccountLoadListener listener;
  
  /**
   * accountReady and accountFound must both be true for checkLoaded to report success; loadFailed
   * or loadRequested makes it report failure instead.
   */
  public boolean accountFound;
  public boolean accountReady;
  public boolean loadRequested;
  
  public boolean loadFailed;
  
  /**
   * Set by loadAccount before the tree loads start and cleared by checkLoaded on either outcome;
   * loadAccount asserts it is false on entry.
   */
  public boolean loading;
  
  public boolean pendingPremium;
  
  /**
   * checkLoaded sets this on failure and clears it on success, so after each report it is the
   * inverse of pendingPremium.
   */
  public boolean retryNeeded;

  /** Whether the login screen may sign in by itself; a reset of the login turns it off. */
  public boolean autoLogin = true;
  
  public AccountLoader(AccountLoadListener listener) {
    this.listener = listener;
  }
  
  /**
   * Success wins: when accountReady and accountFound are both true, the failure flags are neither
   * read nor cleared. If neither loadFailed nor loadRequested is set, nothing changes and no
   * listener runs, so the method can be called repeatedly while loads are still pending.
   */
  public static void checkLoaded(AccountLoader loader) {
    final AccountLoadListener listener = loader.listener;
    if (loader.accountReady && loader.accountFound) {
      PearlUtils.toLogString("account loaded successfully");
      SessionManager.instance.managerRegistry.accountLoaded = true;
      loader.loading = false;
      loader.pendingPremium = true;
      loader.retryNeeded = false;
      listener.onAccountLoaded();
    }
    else if (loader.loadFailed || loader.loadRequested) {
      // Both trigger flags are cleared before the listener runs, so a later call does not report
      // the same failure again.
      loader.loadRequested = false;
      loader.loadFailed = false;
      loader.loading = false;
      loader.pendingPremium = false;
      loader.retryNeeded = true;
      listener.onAccountLoadFailed();
    }
  }
  
  public final void loadAccount(UserSpaces user) {
    Assertions.checkNotNull(user);
    
    Assertions.check("trying to load the account when a loading has already been requested", !loading);
    
    final SessionManager sessionManager = SessionManager.instance;
    
    Context applicationContext = sessionManager.application;
    // Runs before anything touches the tree cache. An outdated cache is cleared through TreeStore
    // and the stored business version is overwritten; if the cache cannot be written, this is only
    // logged and the cache is left as is.
    if (android.support.v4.media.session.a_2.isBusinessCacheOutdated()) {
      if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
        PearlUtils.toLogString("emptyCacheAndUpdateVersion: invalidating old cache");
        PearlDroidApplication application = sessionManager.application;
        new TreeStore(application, 1).clear();
        PreferenceStore.putValue(5, "STORED_BUSINESS_VERSION");
      }
      else {
        PearlUtils.toLogString("emptyCacheAndUpdateVersion: cache is not writable");
      }
    }
    
    final PremiumLevel premiumType = user.getPremiumLevel();
    premiumType.getClass();
    if (premiumType == PremiumLevel.NOT_PREMIUM) {
      Assertions.checkNotNull(applicationContext);
      PearlUtils.toLogString("validatePendingTransactions");
      ((Boolean) PreferenceStore.getValue(Boolean.TRUE, "CHECK_FOR_PREMIUM")).getClass();
    }
    
    final String email = user.name;
    final AccountManager accountManager = (AccountManager) applicationContext.getSystemService("account");
    // Keeps at most one Android account. The account whose name equals the user's name gets
    // periodic sync, every other account has its sync cancelled and is removed, and a new account
    // is created only when none matched. Example: accounts A and B with user B removes A,
    // schedules B and creates nothing.
    final Account[] accounts = AppUtils.getAccounts(applicationContext);
    if (accounts.length == 0) {
      AppUtils.createAndConfigureAccount(applicationContext, accountManager, email);
    }
    else {
      boolean create = true;
      for (final Account account : accounts) {
        if (account.name.equals(email)) {
          String authority = applicationContext.getString(R.string.sync_authority);
          // The period comes from the http client property sync.period with a default of 1800;
          // addPeriodicSync takes seconds, so the default is every 30 minutes.
          long period = SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period");
          ContentResolver.addPeriodicSync(account, authority, new Bundle(), period);
          create = false;
        }
        else {
          String valueOfBC_APPLICATION_ID_PREFIX = applicationContext.getString(R.string.sync_authority);
          ContentResolver.cancelSync(account, valueOfBC_APPLICATION_ID_PREFIX);
          accountManager.removeAccount(account, null, null, null);
        }
      }
      if (create) {
        AppUtils.createAndConfigureAccount(applicationContext, accountManager, email);
      }
    }
    
      PreferenceStore.putValue(System.currentTimeMillis(), "LAST_CONNECTION");
    // SyncFlags is a lazily created singleton; start() runs only the first time, because started
    // is set just before it.
    if (SyncFlags.instance == null) {
        SyncFlags syncFlags = new SyncFlags();
        syncFlags.started = false;
        syncFlags.running = false;
        syncFlags.pending = false;
      SyncFlags.instance = syncFlags;
    }
    SyncFlags syncFlags = SyncFlags.instance;
    if (!syncFlags.started) {
        syncFlags.started = true;
        syncFlags.start();
    }
    
    PearlUtils.toLogString("initializing account for user ", user);
    Assertions.checkNotNull(user);
    sessionManager.setCurrentUser(user);
    
    // A premium level saved as pending (default 0) is applied to offline content; 0 or below means
    // none is pending.
    int premiumLevel = (Integer) PreferenceStore.getValue(0, "PENDING_PREMIUM_LEVEL");
    if (premiumLevel > 0) {
      sessionManager.offlineContent.applyPremiumLevel(premiumLevel);
    }
    
      // The connections counter is created and fetched only when it is missing, while the score
      // counter is fetched on every load, whether new or existing.
      if (user.connectionsCounter == null) {
        user.connectionsCounter = new NetworkMedalTask(0);
          user.connectionsCounter.getValueAsync(null);
      }
    
      if (user.scoreCounter == null) {
        user.scoreCounter = new NetworkMedalTask(1);
      }
    user.scoreCounter.getValueAsync(null);
    
    user.getSpaceCounter().getValueAsync(null);
    
    user.loadSpaceInfo();
    
    TreeManager navigationManager = sessionManager.getNavigationManager();
    // The association loader is built once, from the tertiary TreeManager's default association,
    // and reused on later loads.
    if (navigationManager.quaternary == null) {
        TreeManager associationManager = (TreeManager) navigationManager.tertiary;
        navigationManager.quaternary = new MyWorldAssociationLoader(associationManager, associationManager.getDefaultAssociation());
    }
    
    // Set before the tree requests start, so a second loadAccount call is rejected by the entry
    // assertion until checkLoaded clears it.
    loading = true;
    
    Assertions.checkNotNull(user);
    
    NodeId worldTree = user.getWorldTree().id;
    // Two loads follow: a TreeLoadRequest on the world tree, and a navigation-manager load of the
    // world tree focused on the user's space tree. Both hand this loader to their callbacks.
    TreeLoadRequest request = new TreeLoadRequest(worldTree, worldTree, new NodeLoadListener(this, 14), false);
    request.load();
    
    Assertions.checkNotNull(user);
    
    NodeId loadingTree = user.getWorldTree().id;
    Assertions.checkNotNull(user);
    NodeId focusedTree = user.getSpaceTree().nodeId;
    sessionManager.getNavigationManager().loadTree(loadingTree, focusedTree, new TreeLoadCallback(this, 4), false);
    
    Registry registry = Registry.instance;
    Object[] parameters = new Object[] { user.key };
    registry.getClass();
    
    AmfBridge userCache = CacheHolder.instance.imageCache;
    String functionName = "getBlockedDomains";
    // Builds a call named getBlockedDomains through C_2.D and executes it with the user's key as
    // its only parameter; the result goes to a MultiCallback bound to the Registry singleton.
    C_2.D(functionName, new MultiCallback(registry, 12), false).execute(parameters);
  }
}
