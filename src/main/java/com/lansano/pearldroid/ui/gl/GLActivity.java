package com.lansano.pearldroid.ui.gl;

import actions.DelayedAction;
import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.belravo.GestureSurfaceView;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.login.AutomaticLoginHelper;
import app.login.SsoLoginHelper;
import app.navigation.ActionButtonHolder;
import app.navigation.ExplainButtonHolder;
import app.navigation.MyInterestsButtonHolder;
import app.navigation.NavigationBar;
import app.navigation.TextbookButton;
import app.navigation2.NavigationListener;
import app.notification.GlActivityConfig;
import app.panel.SettingsMenuController;
import app.promo.AsyncWorkTask;
import app.promo.PromoManager;
import app.promo.ViewActionListener;
import app.render.RenderLoop;
import app.touch.TouchDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import signup.NavigationController;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.TabletSearch;

import java.util.ArrayList;

/**
 * The main screen: the tree graph drawn on a GL surface, with the settings menu and the
 * navigation bar around it. Fragments that the rest of the app opens go on android.R.id.content
 * above it. Its controller is a GlActivityConfig, which navigates home on the first start.
 */
public final class GLActivity extends BaseFragmentActivity {
    /** The same controller as {@code controller}, read under this name too. */
    public GlActivityConfig config;
    /** The settings menu, with the tree list; callers read it under these names. */
    public SettingsMenuController menuController;
    public SettingsMenuController settingsController;
    public SettingsMenuController scene;
    /** The navigation bar; callers read it under both names. */
    public NavigationBar viewController;
    public NavigationBar navigationBar;
    public GestureSurfaceView surfaceView;
    /** Runs posted tasks on the main thread. */
    public final Handler taskQueue = new Handler();
    /** Delayed actions started when the activity comes back to the front, then dropped. */
    public final ArrayList pausableTasks = new ArrayList();
    /** The one progress dialog the activity shows at a time. */
    public Dialog progressDialog;

    @Override
    public final ActivityController createController(Bundle bundle) {
        // Started without a registered controller (from a notification, or after the app was
        // killed): a new one goes to the last visited tree.
        GlActivityConfig glActivityConfig = new GlActivityConfig(false);
        glActivityConfig.markInitialized();
        return glActivityConfig;
    }

    /**
     * The content is the activity_gl layout: the GL surface goes first in its deck (a
     * GLFrameLayout), under the deck's other views, with the navigation bar below. The graph is
     * built once per session and the surface renders it through the render loop.
     */
    @Override
    public final void onInitialize() {
        SessionManager session = SessionManager.instance;
        if (session.mediaManager == null) {
            session.mediaManager = new VisualGraph();
        }
        setContentView(R.layout.activity_gl);
        ViewGroup deck = (ViewGroup) findViewById(R.id.deck);
        GestureSurfaceView surface = new GestureSurfaceView(this);
        TouchDispatcher dispatcher = TouchDispatcher.INSTANCE;
        dispatcher.active = true;
        surface.gestureHandler = dispatcher;
        surface.belravoView = session.mediaManager.view;
        surface.setRenderer(RenderLoop.getInstance());
        RenderLoop.getInstance().root = session.mediaManager.view;
        if (!session.mediaManager.view.detached) session.mediaManager.view.onDetached(); // the scene enters: tickers and touch entries start
        deck.addView(surface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = surface;
    }

    /**
     * Builds the settings menu (which wraps the content set above) and the navigation bar, takes
     * the intent's destination, and goes home the first time this controller starts.
     */
    @Override
    public final void onControllerActive() {
        config = (GlActivityConfig) controller;
        SessionManager session = SessionManager.instance;
        boolean hasDestination = getIntent().getData() != null;
        if (hasDestination) {
            session.dataStore.handleIntent(getIntent());
        }
        if (loginFromLink(session)) {
            return;
        }
        if (session.currentUser == null) {
            // Opened with no session (from a notification once the app was killed): the launch
            // screen logs in first.
            toLaunch(session);
            return;
        }
        if (menuController == null) {
            menuController = settingsController = scene = new SettingsMenuController(this);
            NavigationBar bar = new NavigationBar(this);
            bar.session = session.eventBus;
            bar.accountMonitor = session.newAccountController;
            bar.activities = session.pollingManager;
            bar.visible = true;
            createButtons(bar);
            viewController = navigationBar = bar;
            // Drawn with what the account's load already told (its textbooks).
            bar.updateNavigationBar();
            // The bar follows the navigation, the polled activity count and the search field.
            session.eventBus.subscribe("navigationEvent", bar);
            // The graph shows each tree the navigation reaches.
            session.eventBus.subscribe("navigationEvent", session.mediaManager.interaction);
            // The deck shows the pages the loaded account's dropzone holds (a new graph's deck starts empty).
            PearlTree dropzone = session.currentUser.getSpaceTree().tree;
            if (dropzone != null) {
                for (Object page : new ArrayList(dropzone.getRootNode().children)) {
                    session.mediaManager.renderer.addItem((TreeNode) page);
                }
                session.mediaManager.renderer.refreshItems(false);
            }
            // Its pagination follows the lists shown (which one loads more as it is scrolled) and loads more through the navigation.
            NavigationListener pagination = session.mediaManager.view.graphLayer.paginationState;
            pagination.navigator = session.eventBus;
            session.eventBus.subscribe("navigationEvent", pagination);
            if (session.pollingManager != null) {
                session.pollingManager.subscribe("newActivitiesEvent", bar);
            }
            bar.searchPanel.eventBus.subscribe("TabletSearchFocusEvent", bar);
            // With the bar listening, the real-time polling (its activity count) and the sync start.
            session.startBackgroundTasks();
            // The launch's promo: a local offline prompt, or whichever the gateway answers.
            new AsyncWorkTask(PromoManager.getInstance(), session.currentUser, session).execute(new Void[0]);
        }
        // navigateHome goes to the intent's destination when there is one, or to one left pending (a share's "See it in the tree").
        if (!config.started || hasDestination || session.dataStore.state != null) {
            config.started = true;
            config.controller.navigateHome();
        }
    }

    /**
     * Binds the bar's buttons to the views of activity_gl. The kind of each ActionButtonHolder
     * picks its click listener (see ActionButtonHolder.initialize).
     */
    private void createButtons(NavigationBar bar) {
        bar.pearlsButton = button(R.id.navigation_pearls_button, bar, 10);
        bar.homeButton = button(R.id.navigation_home_button, bar, 6);
        bar.interestsButton = button(R.id.navigation_interests_button, bar, 3);
        bar.addTextbookButton = button(R.id.navigation_add_button, bar, 0);
        bar.pickButton = button(R.id.navigation_pick_button, bar, 8);
        bar.explainButton = button(R.id.navigation_explain_button, bar, 5);
        bar.statusButton = button(R.id.navigation_status_button, bar, 4);
        bar.favoriteButton = button(R.id.navigation_favorite_button, bar, 1);
        bar.nextButton = button(R.id.navigation_next_button, bar, 2);
        bar.gridButton = button(R.id.navigation_grid_button, bar, 9);
        bar.searchButton = button(R.id.navigation_search_button, bar, 7);
        bar.activitiesButton = new ExplainButtonHolder(this, bar);
        bar.delayedButton = new MyInterestsButtonHolder(this, bar);
        bar.textbookButton = new TextbookButton(this, bar);
        bar.searchContainer = findViewById(R.id.navigation_search_container);
        bar.searchPanel = (TabletSearch) findViewById(R.id.tabletSearch);
        // The field searches with the type this screen keeps, and hides this screen's keyboard.
        bar.searchPanel.state = config.settings;
        bar.searchPanel.activity = this;
        // The search button opens the search panel (TabletSearchController) or closes it.
        ((View) bar.searchButton.view).setOnClickListener(new ViewActionListener(bar, 10));
    }

    private ActionButtonHolder button(int viewId, NavigationBar bar, int kind) {
        ActionButtonHolder holder = new ActionButtonHolder(findViewById(viewId), this, bar, kind);
        // The PromptAction constructor runs initialize() before kind is assigned; run it again so
        // the listener matches the kind.
        holder.initialize();
        return holder;
    }

    @Override
    public final void onControllerResumed() {
        SessionManager session = SessionManager.instance;
        // Back with no one signed in (a PIN screen over it signed out at its third wrong try): the
        // launch screen, as when opened with no session.
        if (session.currentUser == null && !isFinishing()) {
            toLaunch(session);
            return;
        }
        // Tasks queued while another activity was in front (a share chooser) start now.
        ArrayList tasks = new ArrayList(pausableTasks);
        pausableTasks.clear();
        for (Object task : tasks) {
            ((DelayedAction) task).startDelayed();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A notification opened while the screen is up goes to its destination at once.
        if (intent.getData() != null && config != null) {
            SessionManager session = SessionManager.instance;
            session.dataStore.handleIntent(intent);
            if (!loginFromLink(session)) {
                config.controller.navigateHome();
            }
        } else if (config != null && SessionManager.instance.dataStore.state != null) {
            // So does a destination left pending: a share's "See it in the tree" brings this screen back with it.
            config.controller.navigateHome();
        }
    }

    /**
     * Back closes the settings menu while it is open, as its button (a back arrow then) does; else it goes to the screen
     * shown over the graph (its fragment handles it), then goes back through the trees the navigation history recorded;
     * only at the start of the history does it leave the app.
     */
    @Override
    public final void onBackPressed() {
        SessionManager session = SessionManager.instance;
        if (session.executor.hasActiveController()) {
            // A screen pushed in this turn is in the fragment manager once its transaction has run.
            // A screen lies over the menu (the menu's settings star opens over it): it closes first.
            getSupportFragmentManager().executePendingTransactions();
            // The screen's fragment is found by its tag, under which the new-tree form shows its refusal's dialog too
            // (AddPearltreeFragment.submit): with that dialog added none is found, and back does nothing, as the other
            // activities' back does with no current fragment (ShareNewPearltreeActivity, InviteActivity).
            if (session.executor.getCurrentFragmentState() != null) {
                session.executor.getCurrentFragmentState().popBackStack();
            }
        } else if (menuController.getSettingsState().enabled) {
            navigationBar.pearlsButton.togglePanel();
        } else if (!session.eventBus.treeRefresher.isEmpty()) {
            session.eventBus.treeRefresher.goBack();
        } else {
            finish();
        }
    }

    /**
     * A link's auth key (which handleIntent keeps in the settings, holding navigation meanwhile)
     * logs its user in, and the return from an outside sign-in asks for that sign-in's result:
     * either on the automatic login screen, which then leads on.
     */
    private boolean loginFromLink(SessionManager session) {
        ActivityController login;
        if (session.settings.active) {
            SsoLoginHelper sso = new SsoLoginHelper(false);
            sso.token = session.settings.tag;
            login = sso;
        } else if (session.externalAuthenticator != null && session.externalAuthenticator.started) {
            login = new AutomaticLoginHelper(false);
        } else {
            return false;
        }
        session.executor.finishActivityWithController(login, this);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        surfaceView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    public final void onDestroy() {
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }
        NavigationBar bar = navigationBar;
        if (bar != null) {
            // The session's buses outlive this screen: the bar leaves those it joined with it (a
            // signed-out session's too, which the session no longer holds).
            bar.session.unsubscribe("navigationEvent", bar);
            bar.session.unsubscribe("navigationEvent", SessionManager.instance.mediaManager.interaction);
            bar.session.unsubscribe("navigationEvent", SessionManager.instance.mediaManager.view.graphLayer.paginationState);
            if (bar.activities != null) {
                bar.activities.unsubscribe("newActivitiesEvent", bar);
            }
        }
        // Its screens over the graph end with it (a recreated main screen does not rebuild them).
        SessionManager.instance.executor.resetFragmentControllers();
        super.onDestroy();
    }

    /** Ends the session and goes back to the launch screen. */
    public final void logout() {
        PearlUtils.toLogString("logout");
        SessionManager session = SessionManager.instance;
        // The screens shown over the graph (the settings star, the delete page) close with the session.
        session.executor.removeAllFragments();
        // The bar and the menu leave it too: a menu still sliding open or shut ends without its
        // pending steps and without the bar, which no longer follows the signed-out session.
        menuController.pendingAction = null;
        menuController.pendingCloseAction = null;
        navigationBar.hide();
        session.logout();
        toLaunch(session);
    }

    /** The launch screen, which logs in first, in place of this one. */
    private void toLaunch(SessionManager session) {
        NavigationController launch = new NavigationController(1, false);
        launch.markInitialized();
        session.executor.finishActivityWithController(launch, this);
    }
}
