/*
 * Builds and drives the left sliding settings panel over the main activity. It moves the
 * activity's content inside a SlidingMenu, sizes the panel from the screen width, and wires the
 * menu entries, toolbar, gauges and search view. It also shows or hides buttons according to the
 * user's premium and space status. Opening goes through openSettings, which refreshes the gauges
 * and tree list and shifts the graph's side margin through prepareForClose. It then shows the menu
 * directly, or in mode 2 first hands a task to the snapshotter. The SlidingMenu callbacks onOpened
 * and onClosed record the final state, resize the graph viewport in mode 1 and run any deferred
 * action. Account, sync and promo events re-run the button setup.
 */
package app.panel;

import geom.Dimension;

import app.tree.PearlTree;

import app.belravo.VisualGraphView;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import app.tree.view2.TreeElementsController;

import java.util.HashSet;

import app.callback.Callback;
import menu.ClosedListener;
import menu.OpenedListener;
import events.Event;
import events.Listener;
import app.tasks.DispatchRunnable;
import app.dispatch.TaskDispatcher;
import app.emptystate.EmptyCollectionDisplayer;
import app.edito.HeaderView;
import scene.section.ViewState;
import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.space.model.SpaceType;
import app.settings.SettingsMenuItem;
import app.graph.VisualGraph;
import app.navigation.NavigationBar;
import animation.FadeOut;
import app.promo.Dispatcher;
import app.promo.PromoMessage;
import app.search.ui.AnimationListenerHandler;
import app.search.ui.AnimationEndHandler;
import app.profile.CallbackHandler;
import app.util2.ActionPolicy;
import app.animation.LinearMove;
import app.animation.PreservedOffsetMove;
import app.geometry.Point2;
import net.ixrino.AccountEvent;
import sync.SyncEvent;
import app.util.BitUtils;
import app.invite.ClickActionListener;
import app.net2.DrawableUtils;

public final class SettingsMenuController implements ClosedListener, OpenedListener, Listener {

    /**
     * Its value field holds the TreeElementsController for the menu's tree list. openSettings
     * casts value back to that type, so it must keep holding one.
     */
    public final Dispatcher navigator;
    public final GLActivity activity;
    public final SlidingMenu slidingMenu;
    public final SearchMenuView searchMenu;
    /**
     * Binds the spiritSetting row to the session's spirit counter. Its first three progress bars
     * are widened in the constructor, and updateGauges refreshes it.
     */
    public final ViewBinder leftGauge;
    /**
     * Binds the spaceSetting row to the session's storage counter, handled the same way as
     * leftGauge.
     */
    public final ViewBinder rightGauge;

    /**
     * Changed only through setState and starts as CLOSED. runWhenClosed branches on its ordinal.
     */
    public PanelState state = PanelState.CLOSED;
    /**
     * The ImageView that shows a snapshot bitmap in the deck while the panel is not closed in
     * snapshot mode. It is null when no snapshot view is attached.
     */
    public ImageView snapshotView;
    /**
     * Run once by the next onOpened and then cleared.
     */
    public Callback pendingAction;
    /**
     * Stored by runWhenClosed, run once by the next onClosed and then cleared. A newer call to
     * runWhenClosed overwrites an older task that has not run yet.
     */
    public Runnable pendingCloseAction;
    /**
     * Offset in dp that configureMenuWidth uses in its case 1. It is fixed when the class loads,
     * from ViewUtils.useScaledOffset.
     */
    public static final int behindOffsetDp = ViewUtils.useScaledOffset ? 67 : 57;
    /**
     * Starts true. SearchMenuView sets it to false and hides the top settings container when a
     * search opens.
     */
    public boolean menuExtended;

    public SettingsMenuController(GLActivity myActivity) {
        activity = myActivity;
        menuExtended = true;
        slidingMenu = new SlidingMenu(this.activity, null);
        PearlUtils.toLogString("configureMainMenu");
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowWidthRes(2131100189);
        slidingMenu.setShadowDrawable(2131165521);

        // The behind touch mode is chosen from getMenuMode at construction time, so it does not
        // follow later width changes.
        if (getMenuMode(activity) == 1) {
            slidingMenu.setTouchModeBehind(2);
        } else {
            slidingMenu.setTouchModeBehind(0);
        }
        // A behind scroll scale of 0 keeps the menu still while the content slides over it.
        slidingMenu.setBehindScrollScale(0.f);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setOnClosedListener(this);
        slidingMenu.setOnOpenedListener(this);

        // The SlidingMenu must have no parent, because it takes the place of the activity's
        // content below.
        if (slidingMenu.getParent() != null) {
          throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }

        // Reads the theme's windowBackground resource id, with 0 when it is not set. The
        // TypedArray is recycled at once after the read.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();

        // Removes the first child of the activity's content frame and puts the SlidingMenu there,
        // with that child as the menu's content. That child gets the theme background only when it
        // has none of its own.
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = decor.getChildAt(0);
        decor.removeView(content);
        decor.addView(slidingMenu);
        slidingMenu.setContent(content);
        if (content.getBackground() == null) {
            content.setBackgroundResource(background);
        }

        // Inflates the panel layout. Every slidingMenu.findViewById below, including those inside
        // SearchMenuView, depends on this happening first.
        slidingMenu.setMenu(R.layout.settings_layout);
        configureMenuWidth();

        leftGauge = new ViewBinder(slidingMenu.findViewById(R.id.spiritSetting), SessionManager.instance.spiritCounter);
        rightGauge = new ViewBinder(slidingMenu.findViewById(R.id.spaceSetting), SessionManager.instance.storageCounter);

        searchMenu = new SearchMenuView(this, slidingMenu);
        navigator = new Dispatcher(6, false);
        // The menu's tree list, which openSettings and a sync while open refresh.
        navigator.value = new TreeElementsController(activity.getLayoutInflater(), (LinearLayout) slidingMenu.findViewById(R.id.settings_tree_list));

        // Each entry runs its router once the menu has closed. The toolbar logs out (kind 0) or
        // opens the application settings (kind 1); developer options show where the settings
        // enable them.
        for (SettingsMenuItem item : SettingsMenuItem.values()) {
            // An iconRes of -1 marks an entry with no view in this layout. Such entries are
            // skipped here and in configureButtons.
            if (item.iconRes != -1) {
                slidingMenu.findViewById(item.iconRes).setOnClickListener(
                        v -> runWhenClosed(() -> new PageActionRouter(item, activity).performAction(activity)));
            }
        }
        slidingMenu.findViewById(R.id.settings_logout_button).setOnClickListener(new ToolbarClickListener(this, 0));
        slidingMenu.findViewById(R.id.settings_application_button).setOnClickListener(new ToolbarClickListener(this, 1));
        if (SessionManager.instance.httpClient.getBooleanProperty("developer.options.enabled")) {
            View developerOptions = slidingMenu.findViewById(R.id.settings_developer_options_button);
            developerOptions.setVisibility(View.VISIBLE);
            developerOptions.setOnClickListener(new ClickActionListener(3, this, SessionManager.instance));
        }
        // Runs after all listeners are set. It only changes visibility, enabled state and labels,
        // so it can safely run again on later events.
        configureButtons();

        // Without scaled offsets each bar takes the screen width divided by 2.2, for example 1080
        // px gives 490 after truncation. With scaled offsets it is 140 in portrait or 250
        // otherwise, times VisualGraphView.scale2.
        int gaugeSize = (!ViewUtils.useScaledOffset) ? (int) ((float) activity.getResources().getDisplayMetrics().widthPixels / 2.2) : (int) ((ViewUtils.isPortrait(activity) ? 140 :  250) * VisualGraphView.scale2);

        // Applies that width to the three progress bars whose ids ViewBinder.iconIds lists in each
        // gauge, changing their layout params in place.
        for (int i = 0; i < 3; i++) {
            ProgressBar progress = (ProgressBar) leftGauge.view.findViewById(ViewBinder.iconIds[i]);
            progress.getLayoutParams().width = gaugeSize ;
        }
        for (int i = 0; i < 3; i++) {
            ProgressBar progress = (ProgressBar) rightGauge.view.findViewById(ViewBinder.iconIds[i]);
            progress.getLayoutParams().width = gaugeSize;
        }
        // The panel starts closed, so its scroll bars stay off until onOpened turns them on.
        setScrollBarsEnabled(false);
    }

    // 1 when 38% of the screen width reaches 300dp (or without activity), else 2
    public static int getMenuMode(Activity activity) {
        // Example: on a 1600 px wide screen where dpToPx(activity, 300) returns 600, 0.38 × 1600 =
        // 608, which is at least 600, so the mode is 1. At 1500 px the value is 570, below 600, so
        // the mode is 2, which isSnapshotMode tests for.
        if (activity == null || (ViewUtils.getScreenWidth(activity) * 0.38f) >= ViewUtils.dpToPx(activity, 300)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Gives a width in pixels only when 38% of the screen reaches 300 dp. The result is the
     * smaller of 420 dp and that 38%. For example, 608 px when 420 dp is 840 px on a 1600 px
     * screen. A null activity returns -1, and a narrower screen logs and then returns -1.
     */
    public static int getSettingsWidth(Activity activity) {
        if (activity == null) {
            return -1;
        }
        int screenWidth = ViewUtils.getScreenWidth(activity);
        float maxSettingsWidthUsingScreenWidthRatio = screenWidth * 0.38f;
        if (maxSettingsWidthUsingScreenWidthRatio >= ViewUtils.dpToPx(activity, 300)) {
            PearlUtils.toLogString("maxSettingsWidthUsingScreenWidthRatio", maxSettingsWidthUsingScreenWidthRatio);

            int idealWidth = ViewUtils.dpToPx(activity, 420);
            PearlUtils.toLogString("idealWidth", idealWidth);

            return Math.min(idealWidth, (int) maxSettingsWidthUsingScreenWidthRatio);
        } else {
            PearlUtils.logSerializable("trying to get width in invalid display mode");
        }
        return -1;
    }

    public void closeSettings() {
        PearlUtils.toLogString("closeSettings");
        // Nothing happens, not even the navigation bar update, when slidingMenu.a() is false.
        // prepareForClose and the CLOSING state are both set before slidingMenu.c.h is called, and
        // onClosed later completes the change.
        if (slidingMenu.a()) {
            prepareForClose();
            setState(PanelState.CLOSING);
            slidingMenu.c.h(1, 0, true, false);

            activity.viewController.updateNavigationBar();
        }
    }

    /**
     * For the first two PanelState constants in declaration order the task runs at once. For any
     * other state it replaces pendingCloseAction and closeSettings is called, so the next onClosed
     * runs it. If closeSettings does nothing because slidingMenu.a() is false, the task waits for
     * some later onClosed.
     */
    public void runWhenClosed(Runnable task) {
        switch (state.ordinal()) {
        case 0:
        case 1:
            task.run();
            break;

        default:
            this.pendingCloseAction = task;
            this.closeSettings();
        }
    }


    public void configureButtons() {
        PearlUtils.toLogString("configureButtons");
        // The value of C_2.H() sets whether the menu entries and the sync button are enabled.
        boolean restrictedAccess = C_2.H();
        for (SettingsMenuItem item : SettingsMenuItem.values()) {
          if (item.iconRes != -1) {
            View vg = slidingMenu.findViewById(item.iconRes);
            vg.setVisibility(View.VISIBLE);
            // Entries with ordinal 10 or 11 stay enabled even when C_2.H() is false. An entry's
            // badge view, when it has one, follows the same rule.
            vg.setEnabled(restrictedAccess || (item.ordinal() == 10 || item.ordinal() == 11));
            if (item.badgeRes != -1) {
              vg.findViewById(item.badgeRes) .setEnabled(restrictedAccess || (item.ordinal() == 10 || item.ordinal() == 11));
            }
            // The SPIRIT_GAUGE entry gets the rectangle icon and the gaugeStandardLink text again
            // on every run.
            if (item == SettingsMenuItem.SPIRIT_GAUGE ) {
                ImageView icon = (ImageView) (vg.findViewById(R.id.leftSettingIcon));
                icon.setImageResource(R.drawable.rectangle);
                TextView text = (TextView) (vg.findViewById(R.id.leftSettingText));
                text.setText(R.string.gaugeStandardLink);
            }
          }
        }
        slidingMenu.findViewById(R.id.settingSyncButton).setEnabled(restrictedAccess);

        PearlUtils.toLogString("configurePremiumButtons");
        UserSpaces user = SessionManager.instance.currentUser;
        boolean showUpgradeToPremium, showPremiumSetting, showJoinSpace, showExitSpace;

        // Premium users get the silent label and the premium setting row. Everyone else gets the
        // upgradeToPremium label and the upgrade row.
        if (user.isPremium()) {
            ((Button) slidingMenu.findViewById(R.id.upgrageToPremiumButton)).setText(R.string.silent);
            showUpgradeToPremium = false;
            showPremiumSetting = true;
        } else {
            ((Button) slidingMenu.findViewById(R.id.upgrageToPremiumButton)).setText(R.string.upgradeToPremium);
            showPremiumSetting = false;
            showUpgradeToPremium = true;
        }

        boolean showEducationSpace, showTeamSpace;
        SpaceType spaceType = SpaceType.EDUCATION;
        // Having spaces overrides the premium choice. The upgrade button is hidden, and the
        // premium setting and join rows are turned off. Exit shows unless the user is an education
        // child, and an EDUCATION current space shows the education row instead of the team row.
        // Without spaces only join shows, and exit, education and team stay hidden.
        if (user.hasSpaces()) {
            slidingMenu.findViewById(R.id.upgrageToPremiumButton).setVisibility(View.GONE);
            showExitSpace = !user.isEducationChild();
            if (user.getCurrentSpaceType() == spaceType) {
                showPremiumSetting = false;
                showJoinSpace = false;
                showTeamSpace = false;
                showEducationSpace = true;
            } else {
                showPremiumSetting = false;
                showJoinSpace = false;
                showEducationSpace = false;
                showTeamSpace = true;
            }
        } else {
            showExitSpace = false;
            showEducationSpace = false;
            showTeamSpace = false;
            showJoinSpace = true;
        }

        // Uses the same condition as showEducationSpace, but reads the user again from the
        // session.
        boolean showEducationOptions = SessionManager.instance.currentUser.hasSpaces() && SessionManager.instance.currentUser.getCurrentSpaceType() == spaceType;
        boolean gaugeViewEnabled = ActionPolicy.isSpiritEnabled();
        // Each setViewsVisible call sets a row and its separator to the same visibility. The two
        // direct findViewById calls below have no separator.
        setViewsVisible(2131231505, 2131231506, showPremiumSetting);
        setViewsVisible(2131231126, 2131231128, showUpgradeToPremium);
        setViewsVisible(2131231124, 2131231125, showJoinSpace);
        setViewsVisible(2131231713, 2131231714, showExitSpace);
        slidingMenu.findViewById(2131231081).setVisibility(showEducationSpace ? View.VISIBLE : View.GONE);
        slidingMenu.findViewById(2131231096).setVisibility(showTeamSpace ? View.VISIBLE : View.GONE);
        setViewsVisible(2131231079, 2131231080, showEducationOptions);
        // Both spirit gauge rows, including the spiritSetting view bound to leftGauge, follow
        // ActionPolicy.isSpiritEnabled.
        setViewsVisible(2131231723, 2131231724,  gaugeViewEnabled);
        setViewsVisible(R.id.spiritSetting, 2131231721, gaugeViewEnabled);
    }

    public void configureMenuWidth() {
        Activity activity = this.activity;
        int mode = getMenuMode(activity);
        View emptyPanel = activity.findViewById(R.id.emptyPear);
        // BitUtils.ordinal maps the menu mode to a case. Case 0 fixes the panel width at
        // getSettingsWidth and gives the emptyPear view that minimum width. Case 1 sets a behind
        // offset of behindOffsetDp; for example 57 dp at 2 px per dp is 114 px, so on a 1080 px
        // screen emptyPear's minimum width is 966. Other cases change nothing.
        switch (BitUtils.ordinal(mode)) {
        case 0:
            int sidesize = getSettingsWidth(activity);
            PearlUtils.toLogString("using width");
            slidingMenu.setBehindWidth(sidesize);
            emptyPanel.setMinimumWidth(sidesize);
            break;
        case 1:
            int offset = ViewUtils.dpToPx(activity, behindOffsetDp);
            slidingMenu.setBehindOffset(offset);
            emptyPanel.setMinimumWidth(ViewUtils.getScreenWidth(activity) - offset);
            break;
        }
    }

    public void createSnapshot(DispatchRunnable task) {
        // Acts only in snapshot mode. It marks the graph view's snapshotter initialized and stores
        // a TaskDispatcher built from this controller and the task as its state. No bitmap is
        // produced in this method.
        if (isSnapshotMode()) {
            PearlUtils.toLogString("createSnapshot");
            VisualGraphView view = SessionManager.instance.mediaManager.view;
            TaskDispatcher dispatcher = new TaskDispatcher(8, this, task);
            view.snapshotter.initialized = true;
            view.snapshotter.state = dispatcher;
        }
    }

    /**
     * enabled mirrors slidingMenu.a(). searchEnabled is true only when the search field exists and
     * is focused.
     */
    public PanelFlags getSettingsState() {
        PanelFlags state = new PanelFlags();
        state.enabled = slidingMenu.a();
        state.searchEnabled = searchMenu.searchField != null && searchMenu.searchField.focused;
        return state;
    }

    /**
     * Runs from the SlidingMenu's closed callback and completes the close begun by closeSettings.
     */
    @Override
    public void onClosed() {
        PearlUtils.toLogString("onClosed");
        setScrollBarsEnabled(false);
        setState(PanelState.CLOSED);
         // Unless debugging is on, this cancels and drops any queued search and resets the field's
         // focus and searching flags. It also removes the focus-event subscription taken in
         // onOpened and hides the keyboard.
         if (!ViewUtils.debugEnabled) {
            if (searchMenu.cancelSearch != null) {
              searchMenu.cancelSearch.cancel();
              searchMenu.cancelSearch = null;
            }
            searchMenu.searchField.focused = false;
            searchMenu.searchField.searching = false;
            searchMenu.searchField.setLongClickable(false);
            searchMenu.searchField.eventBus.unsubscribe("PhoneSearchFocusEvent", searchMenu);
            DrawableUtils.hideKeyboard(searchMenu.searchField);
        }
        GLActivity activity = this.activity;
        // In mode 1 the graph viewport goes back to the full screen width. The navigation bar's
        // search container, when present, gets its margin updated and is animated with an
        // AnimationListenerHandler of kind 1.
        if (getMenuMode(activity) == 1) {
            setViewsVisibleOnNavigation(false);
            final NavigationBar controller = activity.viewController;
            if (controller.searchContainer != null) {
                controller.updateSearchMargin();
                Animation anim = AnimationUtils.loadAnimation(controller.activity, 2130772000);
                anim.setAnimationListener(new AnimationListenerHandler(controller, 1));
                controller.searchContainer.startAnimation(anim);
            }
        }
        // The deferred task from runWhenClosed runs only after the state is CLOSED and the
        // viewport is restored. It is then cleared, so it runs only once.
        if (pendingCloseAction != null) {
            pendingCloseAction.run();
            pendingCloseAction = null;
        }
        activity.viewController.updateNavigationBar();
    }

    @Override
    public void onOpened() {
        PearlUtils.toLogString("onOpened");
        setScrollBarsEnabled(true);
        setState(PanelState.OPENED);
        // The search view receives field focus events only while the panel is open. onClosed
        // removes this subscription, and with debugging on neither step happens.
        if (!ViewUtils.debugEnabled) {
            searchMenu.searchField.eventBus.subscribe("PhoneSearchFocusEvent", searchMenu);
        }
        GLActivity activity = this.activity;
        // In mode 1 this narrows the graph viewport by the panel width and animates the search
        // container, the reverse of onClosed.
        if (getMenuMode(activity) == 1) {
            setViewsVisibleOnNavigation(true);
            final NavigationBar controller = activity.viewController;
            if (controller.searchContainer != null) {
                controller.updateSearchMargin();
                Animation animation = AnimationUtils.loadAnimation(controller.activity, 2130772000);
                animation.setAnimationListener(new AnimationListenerHandler(controller, 1));
                controller.searchContainer.startAnimation(animation);
            }
        }
        // The action waiting for the panel to open runs once, after the state becomes OPENED.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        activity.viewController.updateNavigationBar();
    }

    public void openSettings() {
        PearlUtils.toLogString("openSettings");
        // Gauges and the tree list are refreshed before the panel moves. With no selected tree,
        // the list keeps its earlier content.
        updateGauges();
        PearlTree currentTree = SessionManager.instance.navigationController.getLastSelectedTree();
        if (currentTree != null) {
            ((TreeElementsController) navigator.value).updateTree(currentTree);
        }
        // prepareForClose serves opening too. It subtracts the panel width from the graph's width
        // instead of adding it whenever slidingMenu.a() is false.
        prepareForClose();
        // In snapshot mode the state becomes SNAPSHOTING so that showMenu will accept the later
        // call. A DispatchRunnable of kind 16 is posted with zero delay, which still queues it
        // behind the current work, so createSnapshot has already stored it in the snapshotter
        // before it can run.
        if (isSnapshotMode()) {
            setState(PanelState.SNAPSHOTING);
            final Handler handler = new Handler();
            final DispatchRunnable onDelayFinished = new DispatchRunnable(this, 16);
            handler.postDelayed(onDelayFinished, 0L);
            createSnapshot(onDelayFinished);
        } else {
            showMenu();
        }
        activity.viewController.updateNavigationBar();
    }

    public void setViewsVisibleOnNavigation(boolean showSyncIcon) {
        VisualGraphView view = SessionManager.instance.mediaManager.view;
        GLActivity activity = this.activity;
        int settingsWidth = getSettingsWidth(activity);
        int screenWidth = ViewUtils.getScreenWidth(activity);
        Dimension viewport = view.getViewport();
        // A true flag means the panel is shown. The viewport shrinks to the screen width minus
        // getSettingsWidth, for example 1600 − 608 = 992, and false restores the full width. The
        // view is then resized, the header's width updated when a header exists, and the view
        // refreshed.
        if (showSyncIcon) {
            viewport.width = screenWidth - settingsWidth;
        } else {
            viewport.width = screenWidth;
        }
        PearlUtils.toLogString("onSettingsMenuToggled", showSyncIcon, viewport);
        view.setViewport(viewport);
        view.resize(viewport.width, viewport.height);
        HeaderView header = view.controller.animator;
        if (header != null) {
            header.setAvailableWidth(viewport.width);
        }
        view.refresh(false, false, true);
    }

    /**
     * Setting the same state again does nothing. A real change clears the snapshot through
     * setSnapshot(null), unless the old or new state is SEARCHING. With a null bitmap, setSnapshot
     * can only remove: it takes the snapshot view out of the deck when the new state is CLOSED.
     */
    public void setState(PanelState newState) {
        PearlUtils.toLogString("setPosition", newState);

        boolean animateTransition = state != PanelState.SEARCHING && newState != PanelState.SEARCHING;

        if (state != newState) {
            state = newState;
            if (animateTransition) {
                setSnapshot(null);
            }
        }
    }

    /**
     * The vertical scrollview and the horizontal hscroll are switched together.
     */
    public void setScrollBarsEnabled(boolean enable) {
        slidingMenu.findViewById(R.id.scrollview).setVerticalScrollBarEnabled(enable);
        slidingMenu.findViewById(R.id.hscroll).setHorizontalScrollBarEnabled(enable);
    }

    /**
     * A row and its separator always end up with the same visibility, VISIBLE or GONE.
     */
    public void setViewsVisible(int viewId, int separatorId, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        slidingMenu.findViewById(viewId).setVisibility(visibility);
        slidingMenu.findViewById(separatorId).setVisibility(visibility);
    }

    public void showMenu() {
        // In snapshot mode the menu opens only from SNAPSHOTING, so an earlier call returns with
        // no change. Otherwise the state becomes OPENING before slidingMenu.b(true), and the menu
        // view is invalidated so it redraws.
        if (isSnapshotMode() && state != PanelState.SNAPSHOTING) {
            return;
        }
        PearlUtils.toLogString("showMenu");
        setState(PanelState.OPENING);
        slidingMenu.b(true);
        slidingMenu.getMenu().invalidate();
    }

    public void prepareForClose() {
        GLActivity activity = this.activity;
        // In mode 2 nothing here runs, including the search container fade.
        if (getMenuMode(activity) != 1) {
            return;
        }
        VisualGraph visualGraph = SessionManager.instance.mediaManager;
        int sublayoutSize = visualGraph.treeLayout.sideMargin();
        int availableSize = (int) visualGraph.view.getViewport().width;
        // Predicts the graph width once the panel has moved. The panel width is added to the
        // current viewport width when slidingMenu.a() is true and subtracted otherwise. For
        // example, viewport 1000 and panel 608 with a() false give 392, and delta.x is
        // sideMarginFor(392) minus the current side margin.
        int futureAvailableWidth = (slidingMenu.a() ? getSettingsWidth(activity) + availableSize : availableSize - getSettingsWidth(activity));
        PearlUtils.toLogString("futureAvailableWidth", futureAvailableWidth);
        int futureSideMargin = visualGraph.treeLayout.sideMarginFor(futureAvailableWidth);
        PearlUtils.toLogString("futureSideMargin", futureSideMargin);
        Point2 delta = new Point2(futureSideMargin - sublayoutSize, 0.0F);
        PearlUtils.toLogString("delta", delta);
        // The animator's sprite, when there is one, and the section of each node in
        // getNodesToUpdate each get their own 0.4 PreservedOffsetMove. Each move has the delta
        // copied into its offset.
        final LinearMove verticalMove = new PreservedOffsetMove(0.4F, delta);
        verticalMove.offset.x = delta.x;
        verticalMove.offset.y = delta.y;
        if (visualGraph.animator != null) {
            visualGraph.animator.sprite.registerTouchArea(verticalMove);
        }
        for (ViewState viewState : (HashSet<ViewState>) visualGraph.getNodesToUpdate()) {
            final LinearMove superMove = new PreservedOffsetMove(0.4F, delta);
            superMove.offset.x = delta.x;
            superMove.offset.y = delta.y;
            viewState.sectionRef.registerTouchArea(superMove);
        }
        EmptyCollectionDisplayer emptyDisplayer = SessionManager.instance.mediaManager.emptyDisplayer;
        // The empty-collection panel fades only when attached and not already marked. Setting
        // pendingFadeIn stops a second call from adding another fade.
        if (emptyDisplayer.attached && !emptyDisplayer.pendingFadeIn) {
            PearlUtils.toLogString("fadeOut");
            FadeOut fadeOut = new FadeOut(0, 0.4F);
            emptyDisplayer.panel.registerTouchArea(fadeOut);
            emptyDisplayer.pendingFadeIn = true;
        }
        final NavigationBar controller = activity.viewController;
        // When the navigation bar has a search container, it is animated too, with an
        // AnimationEndHandler of kind 2 as listener.
        if (controller.searchContainer != null) {
            PearlUtils.toLogString("fadeOutSearch");
            Animation anim = AnimationUtils.loadAnimation(controller.activity, 2130772001);
            anim.setAnimationListener(new AnimationEndHandler(controller, 2));
            controller.searchContainer.startAnimation(anim);
        }
    }

    public void updateGauges() {
        PearlUtils.toLogString("updateGauges");
        // Each gauge's holder fills that same gauge through a CallbackHandler bound to it, so each
        // result lands in its own row.
        leftGauge.holder.fetchInto(false, new CallbackHandler(leftGauge, 1));
        rightGauge.holder.fetchInto(false, new CallbackHandler(rightGauge, 1));
    }

    public boolean isSnapshotMode() {
        // Mode 2, the narrow-screen result of getMenuMode, is what createSnapshot, openSettings,
        // showMenu and setSnapshot treat as snapshot mode.
        return getMenuMode(activity) == 2;
    }

    public void setSnapshot(final Bitmap snapshot) {
        // Outside snapshot mode nothing changes. In the CLOSED state any existing snapshot view is
        // removed from the deck. In any other state a view is added only when a bitmap is given
        // and none is shown yet, at index 1 of the deck. A second bitmap while a view exists is
        // ignored.
        if (!isSnapshotMode()) {
            return;
        }

        Activity activity = this.activity;
        if (state == PanelState.CLOSED && snapshotView != null) {
            PearlUtils.toLogString("Removing snapshot");
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.deck);
            parent.removeView(snapshotView);
            snapshotView = null;
        } else if (state != PanelState.CLOSED && snapshot != null && snapshotView == null) {
            PearlUtils.toLogString("Adding snapshot");
            snapshotView = new ImageView(activity);
            snapshotView.setImageBitmap(snapshot);
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.deck);
            parent.addView(snapshotView, 1);
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event instanceof AccountEvent) {
            AccountEvent aEvent = (AccountEvent) event;
            // Account events that do not change the connection are ignored.
            if (aEvent.isConnectionGained() || aEvent.isConnectionLost()) {
                configureButtons();
            }
        } else if (event instanceof SyncEvent) {
            // A sync event refreshes both gauges as well as the buttons.
            configureButtons();
            updateGauges();
        } else if (event instanceof PromoMessage) {
            // Promo messages only reconfigure the buttons; any other event type is ignored.
            configureButtons();
        }
    }
}
