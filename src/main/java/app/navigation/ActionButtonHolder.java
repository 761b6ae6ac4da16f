/*
 * Wires one navigation-bar button per instance and keeps its look in step with the current page.
 * The kind given at construction decides two things: which click listener initialize attaches, and
 * whether updateIcon applies the connect-icon rules or the menu-button rules. The connect rules
 * read the relation and visibility status of the session's current page. They pass
 * ConnectionStatusCallback objects that call the navigation bar's statusButton.updateIcon again
 * once a result arrives. togglePanel opens or closes the settings menu, and canShowButton combines
 * navigation history, page ownership and recommendation checks into one yes-or-no answer.
 */
package app.navigation;

import app.customize.ClickHandler;

import app.promo.ViewActionListener;

import app.core.SessionManager;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationHistory;
import app.navigation2.Navigator;
import app.ralrifen.PromptAction;
import app.panel.SettingsMenuController;
import app.state.RelationStatus;
import app.state.VisibilityStatus;
import app.tree.PearlTree;
import app.ui.ViewUtils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Objects;

public final class ActionButtonHolder extends NavigationPromptAction {
    /**
     * Chooses the listener that initialize attaches. Kinds 1, 4, 5 and 8 route to
     * ClickActionHandler kinds 1, 2, 3 and 5. Kind 2 adds a pearl, and the rest use
     * ClickHandler or ViewActionListener codes. Kind 4 also selects the connect-icon branch
     * of updateIcon.
     */
    public final int kind;

    /**
     * initialize casts the view to ImageView for kinds 6 and 7, to View for kind 3 and to
     * ImageButton for the others, while updateIcon casts it to ImageButton for every kind, so the
     * view passed here must fit the kind.
     */
    public ActionButtonHolder(View view, GLActivity activity, NavigationBar navigationHolder, int kindo) {
        super(view, activity, navigationHolder);
        kind = kindo;
    }

    @Override
    public void initialize() {
        // Each case attaches exactly one listener and returns. Kinds 2, 5, 1, 8 and 4 wrap a C_2
        // action in fragment.ClickHandler with argument 1, while the remaining kinds pass this
        // holder and a numeric code straight to a listener.
        switch (kind) {
        case 2: //PLUS
            ImageButton b = (ImageButton) view;
            AddPearlClickAction addAction = new AddPearlClickAction();
            b.setOnClickListener(new fragment.ClickHandler(addAction, 1));
            return;

        case 5: //EXPLAIN_PICK
            ImageButton b1 = (ImageButton) view;
            ClickActionHandler action1 = new ClickActionHandler(this, 3);
            b1.setOnClickListener(new fragment.ClickHandler(action1, 1));
            return;

        case 1: //SPACE_SELECTION
            b1 = (ImageButton) view;
            action1 = new ClickActionHandler(this, 1);
            b1.setOnClickListener(new fragment.ClickHandler(action1, 1));
            return;

        case 0:
            // Kind 0 gives this holder to the app.customize ClickHandler with code 6; kind 3 uses
            // the same class with code 7 on a plain View.
            ClickHandler buttonListener = new ClickHandler(this, 6);
            ((ImageButton) view).setOnClickListener(buttonListener);
            return;
        // Kinds 6, 7 and 9 use ViewActionListener with codes 9, 11 and 12.
        case 6:
            ((ImageView) view).setOnClickListener(new ViewActionListener(this, 9));
            return;
        case 3:
            ((View) view).setOnClickListener(new ClickHandler(this, 7));
            return;
        case 8: //PICK
            ImageButton b3 = (ImageButton) view;
            ClickActionHandler action3 = new ClickActionHandler(this, 5);
            b3.setOnClickListener(new fragment.ClickHandler(action3, 1));
            return;
        case 7:
            ImageView b4 = (ImageView) view;
            // Kind 7 is the only case that tolerates a missing view: with a null view no listener
            // is attached and no exception is thrown.
            if (b4 != null) {
                b4.setOnClickListener(new ViewActionListener(this, 11));
            }
            return;

        case 4: //CONNECT_BUTTON
            b3 = (ImageButton) view;
            action3 = new ClickActionHandler(this, 2);
            b3.setOnClickListener(new fragment.ClickHandler(action3, 1));
            return;

        case 9:
            ViewActionListener arrowListener = new ViewActionListener(this, 12);
            ((ImageButton) view).setOnClickListener(arrowListener);
            return;
        // Any kind not listed, including negative values or values above 9, gets
        // ViewActionListener code 13 on an ImageButton.
        default:
            ((ImageButton) view).setOnClickListener(new ViewActionListener(this, 13));
        }

    }

    public void togglePanel() {
        ((NavigationBar) payload).closeSearchPanelIfNeeded();
        SettingsMenuController settingsButtonManager = ((GLActivity) activity).menuController;
        PearlUtils.toLogString("toggle");
        if (settingsButtonManager.slidingMenu.a()) {
            settingsButtonManager.closeSettings();
            return;
        }
        settingsButtonManager.openSettings();
    }

    /**
     * Kind 4 recomputes the connect button from page status; every other kind treats the view as
     * the menu button.
     */
    public void updateIcon() {
        switch (kind) {
        case 4: //CONNECT_BUTTON
            ImageButton moreB = (ImageButton) view;
            NavigationBar navigationBarHolder = (NavigationBar) this.payload;

            // A null current page skips both requests. The relation status then stays null and the
            // visibility stays UNDEFINED, so the button ends up hidden below.
            PearlTree currentTree = navigationBarHolder.session.getCurrentPage();
            RelationStatus userConnectionStatus = null;
            if (currentTree != null) {
                // The kind 0 callback here and the kind 1 callback below both call
                // statusButton.updateIcon when their result arrives, so this method runs again
                // with the fresh status.
                userConnectionStatus = RelationStatus.getRelationStatus(currentTree, new ConnectionStatusCallback(navigationBarHolder, 0));
            }
            VisibilityStatus visibilityStatus = VisibilityStatus.UNDEFINED;
            currentTree = navigationBarHolder.session.getCurrentPage();
            if (currentTree != null) {
                visibilityStatus = VisibilityStatus.getVisibility(currentTree, new ConnectionStatusCallback(navigationBarHolder, 1));
            }

            PearlUtils.toLogString("userConnectionStatus", userConnectionStatus);
            // Hidden when there is no relation status or a tree is open. Shown only for VISIBLE or
            // RECIPROCALLY_VISIBLE, with an icon chosen by relation. REFUSED hides it, and any other
            // status leaves it as it was.
            if (userConnectionStatus == null || navigationBarHolder.hasOpenTree()) {
                moreB.setVisibility(View.GONE);
            } else if (visibilityStatus == VisibilityStatus.RECIPROCALLY_VISIBLE || visibilityStatus == VisibilityStatus.VISIBLE) {
                switch (userConnectionStatus) {
                case PENDING:
                case ACCEPTED:
                    moreB.setVisibility(View.VISIBLE);
                    moreB.setImageResource(R.drawable.ic_connecting_black);
                    break;
                case NONE:
                case DELETED:
                    moreB.setVisibility(View.VISIBLE);
                    moreB.setImageResource(R.drawable.ic_connecting_unconnected);
                    break;
                case REFUSED:
                    moreB.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            } else {
                moreB.setVisibility(View.GONE);
            }
            break;
        default:
            ImageButton menuButton = (ImageButton) view;
            // When ViewUtils.useScaledOffset is false, the menu button hides whenever
            // interestsButton.canShowButton() is true or the DelayedPoster's view is visible, and
            // a null poster counts as not visible. When the flag is true, the button is always
            // shown.
            if (!ViewUtils.useScaledOffset) {
                DelayedPoster overlay = SessionManager.instance.poster;
                boolean isOverlayVisible = overlay != null && overlay.view.getVisibility() == View.VISIBLE;
                NavigationBar holder = (NavigationBar) payload;
                boolean shouldHideButton = holder.interestsButton.canShowButton() || isOverlayVisible;

                menuButton.setVisibility(shouldHideButton ? View.GONE : View.VISIBLE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
            }

            GLActivity activitySession = (GLActivity) activity;
            SettingsMenuController settingsManager = activitySession.menuController;
            // The icon follows the settings state: the back arrow while that state reports
            // enabled, the overflow arrow otherwise.
            if (settingsManager.getSettingsState().enabled) {
                menuButton.setImageResource(R.drawable.ic_back_arrow);
            } else {
                menuButton.setImageResource(R.drawable.ic_arrow_overflow);
            }
        }
    }

    public boolean canShowButton() {
        NavigationBar eventBusHolder = (NavigationBar) payload;

        final Navigator eventBus = eventBusHolder.session;
        final NavigationHistory previousPages = eventBus.treeRefresher;
        final NavigationEntry currentPage = eventBus.description;

        // Together, canEditPage and isOwner are false in exactly one case: the current page is
        // non-null, the description is a tree, the owner account is active and the page
        // isOwnedAndEditable. Example: such an owned, editable tree page makes both false, so the
        // method returns false. The same page without isOwnedAndEditable makes isOwner true.
        boolean canEditPage = eventBus.getCurrentPage() == null || (!eventBus.description.isTree()
                || !eventBus.getCurrentPage().getOwnerAccount().isActive());
        boolean isOwner = !(eventBus.getCurrentPage() == null || !eventBus.description.isTree() || !eventBus.getCurrentPage().getOwnerAccount().isActive()
                || eventBusHolder.session.getCurrentPage() == null || eventBusHolder.session.getCurrentPage().isOwnedAndEditable());
        boolean isRecommendation = false;
        boolean isSelfRecommendation = false;

        // With no navigation entry, both recommendation flags stay false, and only the history and
        // the ownership test decide.
        if (currentPage != null) {
            isRecommendation = currentPage.isMyActivity() || currentPage.isRecommendationType();
            // A my-activity page or a recommendation-type page already forces a false result, so
            // only other pages go on to the self-recommendation check.
            if (!isRecommendation) {
                boolean isPublicMyOpenTree = false;
                if (eventBusHolder.hasOpenTree()) {
                    PearlTree tree = eventBusHolder.session.getCurrentPage();
                    // An open public tree whose getHitCount() equals the selected textbook id
                    // counts as a self recommendation, and the button stays hidden.
                    isPublicMyOpenTree = tree.isPublicPearlTree() && Objects.equals(SessionManager.instance.getSearchNavigationManager().getFirstTextbookId(), tree.getHitCount());
                }
                if (isPublicMyOpenTree) {
                    isSelfRecommendation = true;
                }
            }
            // For a textbooks tree the flag is reset and recomputed with the same open-tree test,
            // whatever the earlier branch found. isRecommendation is left as it was, so a
            // recommendation-type textbooks tree still returns false.
            if (currentPage.isTextbooksTree()) {
                isSelfRecommendation = false;
                if (eventBusHolder.hasOpenTree()) {
                    PearlTree tree = eventBusHolder.session.getCurrentPage();
                    boolean isPublicMyOpenTree = tree.isPublicPearlTree() && Objects.equals(SessionManager.instance.getSearchNavigationManager().getFirstTextbookId(), tree.getHitCount());
                    if (isPublicMyOpenTree) {
                        isSelfRecommendation = true;
                    }

                }
            }
        }

        // All four conditions must hold. Example: an empty history returns false no matter which
        // page is shown, and a non-empty history on a non-tree page with no recommendation returns
        // true.
        return !previousPages.isEmpty() && (canEditPage || isOwner) && !isRecommendation && !isSelfRecommendation;
    }
}
