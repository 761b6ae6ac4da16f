package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import amf.service.AmfBridge;
import app.action.MultiCallback;
import app.account.LoginCallback;
import app.cache2.PearlRecord;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.filecache.FileCacheManager;
import app.login.LoginHelper;
import app.net.CookieStore;
import app.state.UserCache;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.loading.LoadListener;
import app.tree.loading.PearlTreeLoader;
import app.tree.loading.TreeLoadRequest;
import app.util.PasswordUtils;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.syncadapter.SyncService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import gateway.GatewayServer;
import scrap.LocalImageResolver;
import upload.UploadHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The user's trees come into the app's model after login, and the background sync fetches them,
 * both against the gateway stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeLoadingTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        // A fresh install, though the process outlives each test: no one signed in, no user known
        // (the gateway gives out the same ids again), an empty tree store, no sync adapter yet.
        if (SessionManager.instance.currentUser != null) {
            SessionManager.instance.setCurrentUser(null);
        }
        UserCache.instance.entries.clear();
        CookieStore.instance.saveCookies(null);
        new TreeStore(SessionManager.instance.application, 1).clear();
        SyncService.syncAdapter = null;
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
        // No activity of this test stays in front.
        SessionManager.instance.setCurrentActivity(null);
    }

    /** Signs up as SignupFormActivity does, then drops the session. */
    private static UserAmf signUp(String name, String password) throws InterruptedException {
        Object user = AppHost.call("createAccount", name, password, name + "@example.org", null, 1, null);
        assertTrue("signed up: " + user, user instanceof UserAmf);
        CookieStore.instance.saveCookies(null);
        return (UserAmf) user;
    }

    /** The login screen's controller, logged in as LoginActivity.performLogin does it. */
    private static LoginHelper logIn(String name, String password) throws InterruptedException {
        LoginHelper screen = new LoginHelper();
        screen.loginHelper.state = 2;
        C_2.D("login", AmfBridge.wrapCallbackIfCacheEnabled(new LoginCallback(screen.loginHelper)), true).execute(name, PasswordUtils.encode(password));
        AppHost.waitFor(() -> screen.loginHelper.state != 2);
        assertEquals(3, screen.loginHelper.state);
        return screen;
    }

    @Test
    public void loginLoadsTheUsersTrees() throws Exception {
        UserAmf bob = signUp("bob", "secret1");

        // The login screen as the user fills it: the login, then the account load, then the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("bob");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertNotNull("the login leads on", next[0]);
        assertEquals(GLActivity.class.getName(), next[0].getComponent().getClassName());

        UserSpaces user = SessionManager.instance.currentUser;
        assertEquals("bob", user.name);
        // The account's hierarchy holds the user's root tree, loaded.
        PearlTree root = SessionManager.instance.getNavigationManager()
                .getOrCreateLoader(user.getWorldTree().id, null, false).getTree(user.getUserWorld().treeId);
        assertNotNull("the user's root tree is in the model", root);
        assertEquals(bob.userWorldId, (int) root.getId().value);
        assertEquals("bob", root.getDisplayName());
        assertTrue(root.isLoaded());
    }

    @Test
    public void aFailedAccountLoadAsksForARetryAndTheNextLoginLoads() throws Exception {
        signUp("erin", "secret1");
        // The login goes through, then the network is lost before the trees come.
        LoginHelper first = logIn("erin", "secret1");
        AppHost.pointAt("http://127.0.0.1:1/");
        first.authHelper.loadAccount(AmfBridge.fromUserAmf((UserAmf) first.loginHelper.activity, 0));
        AppHost.waitFor(() -> !first.authHelper.loading);
        assertTrue("the login screen offers to retry", first.authHelper.retryNeeded);
        assertFalse("it does not go on", first.authHelper.pendingPremium || first.authHelper.loading);

        // Back online, the next login screen loads the account.
        AppHost.pointAt("http://127.0.0.1:" + gateway.port() + "/");
        LoginHelper second = logIn("erin", "secret1");
        UserSpaces user = AmfBridge.fromUserAmf((UserAmf) second.loginHelper.activity, 0);
        second.authHelper.loadAccount(user);
        AppHost.waitFor(() -> !second.authHelper.loading);
        assertTrue("the account is loaded", second.authHelper.pendingPremium);
        assertFalse(second.authHelper.retryNeeded);
        PearlTree root = SessionManager.instance.getNavigationManager()
                .getOrCreateLoader(user.getWorldTree().id, null, false).getTree(user.getUserWorld().treeId);
        assertTrue("the user's root tree is loaded", root != null && root.isLoaded());
    }

    @Test
    public void anotherAccountsTreeLoadsWithItsHierarchy() throws Exception {
        UserAmf alice = signUp("alice", "secret1");
        signUp("frank", "secret1");
        LoginHelper screen = logIn("frank", "secret1");
        screen.authHelper.loadAccount(AmfBridge.fromUserAmf((UserAmf) screen.loginHelper.activity, 0));
        AppHost.waitFor(() -> !screen.authHelper.loading);
        assertTrue(screen.authHelper.pendingPremium);

        // Frank opens Alice's tree, as the item screens ask for it: with her account's hierarchy.
        // Her account is known by its root tree's id.
        NodeId account = NodeId.of(alice.userWorldId), tree = NodeId.of(alice.userWorldId);
        AtomicReference<Object> loaded = new AtomicReference<>();
        new TreeLoadRequest(account, tree, new LoadListener() {
            public void onLoaded(PearlTree t) { loaded.set(t); }
            public void onFailed() { loaded.set("failed"); }
        }, true).load();
        AppHost.waitFor(() -> loaded.get() != null);
        assertTrue("loaded: " + loaded.get(), loaded.get() instanceof PearlTree);
        assertEquals("alice", ((PearlTree) loaded.get()).getDisplayName());
        assertEquals(loaded.get(), SessionManager.instance.getNavigationManager().getOrCreateLoader(account, null, false).getTree(tree));
    }

    @Test
    public void backgroundSyncFetchesTheHierarchy() throws Exception {
        UserAmf carol = signUp("carol", "secret1");
        // What the login leaves behind: the user in the tree store (as CacheSaveTask saves it) and the
        // sync account (as AccountLoader makes it).
        PearlDroidApplication context = SessionManager.instance.application;
        new TreeStore(context, 1).saveUser(carol);
        AppUtils.createAndConfigureAccount(context, AccountManager.get(context), "carol");
        Account account = AppUtils.getAccount(context, false);

        // The sync's process starts as the application does: it asks the gateway where its pictures are.
        C_2.D("getCdnsLocations", new MultiCallback(SessionManager.instance.storageManager, 7), false).execute();
        AppHost.waitFor(() -> SessionManager.instance.storageManager.logoUrl.contains(":" + gateway.port() + "/"));
        // Android creates the sync service, then runs its adapter.
        Robolectric.buildService(SyncService.class).create();
        String authority = context.getString(R.string.sync_authority);
        SyncService.syncAdapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());

        List<TreeAmf> hierarchy = new TreeStore(context, 1).getHierarchy();
        // Her root tree and her space's dropzone.
        assertEquals("the user's trees are stored", 2, hierarchy.size());
        TreeAmf root = hierarchy.stream().filter(tree -> tree.treeId == carol.userWorldId).findFirst().orElseThrow();
        assertEquals("carol", root.title);
        assertTrue("the sync time is kept", (Long) PreferenceStore.getValue(0L, "LAST_BACKGROUND_SYNC") > 0);
        assertEquals("the gateway's period (ms) is the next one (s)", 3600, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
    }

    @Test
    public void backgroundSyncKeepsOutOfTheUsersWay() throws Exception {
        UserAmf dave = signUp("dave", "secret1");
        PearlDroidApplication context = SessionManager.instance.application;
        new TreeStore(context, 1).saveUser(dave);
        AppUtils.createAndConfigureAccount(context, AccountManager.get(context), "dave");
        Account account = AppUtils.getAccount(context, false);
        String authority = context.getString(R.string.sync_authority);
        Robolectric.buildService(SyncService.class).create();
        Runnable sync = () -> SyncService.syncAdapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());

        // Not while the app is in front.
        ActivityController<LoginActivity> front = Robolectric.buildActivity(LoginActivity.class).setup();
        sync.run();
        assertTrue(new TreeStore(context, 1).getHierarchy().isEmpty());
        front.pause().stop();

        // Not on a mobile network when the user chose wifi only, nor when he turned automatic sync off.
        PreferenceStore.putValue(Boolean.TRUE, "WIFI_ONLY");
        sync.run();
        assertTrue(new TreeStore(context, 1).getHierarchy().isEmpty());
        PreferenceStore.putValue(Boolean.FALSE, "WIFI_ONLY");
        ContentResolver.setSyncAutomatically(account, authority, false);
        sync.run();
        assertTrue(new TreeStore(context, 1).getHierarchy().isEmpty());

        ContentResolver.setSyncAutomatically(account, authority, true);
        sync.run();
        assertEquals(2, new TreeStore(context, 1).getHierarchy().size());
    }

    /** The tree's row in the sync's pearl store, or null. */
    private static PearlRecord stored(PearlDroidApplication context, int treeId) {
        for (Object record : new TreeStore(context, 1).getAllPearls()) {
            if (((PearlRecord) record).id == treeId) {
                return (PearlRecord) record;
            }
        }
        return null;
    }

    /** The titles of the tree's items as the sync stored them. */
    private static List<String> storedTitles(PearlDroidApplication context, int treeId) {
        List<String> titles = new ArrayList<>();
        for (Object pearl : stored(context, treeId).toAmf().neighbours) {
            titles.add(((PearlAmf) pearl).title);
        }
        return titles;
    }

    /**
     * One sync as Android's sync thread runs it: on a thread of its own, with the authority's
     * provider; fails if it has not ended within a bounded wait.
     */
    private static void syncOnItsOwnThread(PearlDroidApplication context, String authority) throws InterruptedException {
        Thread thread = new Thread(() -> SyncService.syncAdapter.onPerformSync(AppUtils.getAccount(context, false), new Bundle(),
                authority, context.getContentResolver().acquireContentProviderClient(authority), new SyncResult()), "SyncAdapterThread");
        thread.start();
        for (int i = 0; i < 10 && thread.isAlive(); i++) {
            AppHost.waitFor(() -> !thread.isAlive());
        }
        assertFalse("the sync has ended", thread.isAlive());
    }

    @Test
    public void theSyncAdapterStoresTheTreesAndTheirPagesAndPrefetches() throws Exception {
        // Signed up, two pages and a sub-tree (without a picture of its own) added; then what the login
        // leaves behind: the user in the tree store (as CacheSaveTask saves it) and the sync account (as AccountLoader makes it).
        UserAmf sybil = AppHost.signUpWithTwoPagesAndASubTree("sybil");
        PearlAmf one = AppHost.itemsOnGateway(NodeId.of(sybil.userWorldId)).get(1);
        PearlDroidApplication context = SessionManager.instance.application;
        // A picture uploaded for the first, as ImageUploadService posts it.
        File picture = new File(AppHost.picture("one.png").getPath());
        UploadHelper.postFileAndReadResponse(picture, c0_2.siteUrl(SessionManager.instance.storageManager, new StringBuilder(), "image/update"),
                Map.of("urlId", String.valueOf(one.id), "sessionID", ""), false);
        new TreeStore(context, 1).saveUser(sybil);
        AppUtils.createAndConfigureAccount(context, AccountManager.get(context), "sybil");
        // The card is there, with room for the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 50000, 50000);

        // The sync's process starts as the application does: it asks the gateway where its pictures are.
        C_2.D("getCdnsLocations", new MultiCallback(SessionManager.instance.storageManager, 7), false).execute();
        AppHost.waitFor(() -> SessionManager.instance.storageManager.logoUrl.contains(":" + gateway.port() + "/"));
        // Android creates the sync service, then runs its adapter.
        Robolectric.buildService(SyncService.class).create();
        String authority = context.getString(R.string.sync_authority);
        syncOnItsOwnThread(context, authority);
        assertEquals(List.of("sybil", "http://example.org/first", "http://example.org/second", "Reading"), storedTitles(context, sybil.userWorldId));
        // Every resource came, the sub-tree's picture too: the next sync does not fetch them again.
        assertTrue("its resources are prefetched", stored(context, sybil.userWorldId).resourcePrefetchDone);

        // A page added on another device comes with the next sync, on a new thread; the stored ones stay.
        AppHost.call("createPearl", sybil, "http://example.org/three", sybil.userWorldId, null);
        syncOnItsOwnThread(context, authority);
        assertEquals(List.of("sybil", "http://example.org/first", "http://example.org/second", "Reading", "http://example.org/three"),
                storedTitles(context, sybil.userWorldId));
        // The picture is in the file cache, under its page's logo address, and its database knows it.
        URL logo = new URL(PearlTreeLoader.createLeafItem((PearlAmf) stored(context, sybil.userWorldId).toAmf().neighbours.get(1)).model.logoUrlHd);
        String key = new FileCacheManager(context, null).getFreshCacheKey(logo);
        assertNotNull("the file cache database has the picture", key);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(AppUtils.createExternalResourceFile(context, key).toPath()));
    }

    @Test
    public void aCachedPictureIsServedThroughTheAppsContentAddress() throws Exception {
        PearlDroidApplication context = SessionManager.instance.application;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 50000, 50000);
        // A page's picture, downloaded and kept in the file cache as the sync's prefetch keeps it.
        URL logo = new URL("http://127.0.0.1:" + gateway.port() + "/logo/image/1");
        File picture = new File(AppHost.picture("one.png").getPath());
        File download = File.createTempFile("download", ".png");
        Files.copy(picture.toPath(), download.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SessionManager.instance.userActionHandler.cacheDownloadedFile(logo, download);

        // A scrap's image at that address gets the app's content address, and its provider serves the picture.
        String local = LocalImageResolver.resolveLocalUrl(logo.toString());
        assertTrue(local, local.startsWith("content://" + context.getString(R.string.content_authority) + "/"));
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(local))) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
