/*
 * Connects the panel's search field and scope buttons to MenuButtonListener. It keeps the buttons'
 * backgrounds and the field hint in step with the chosen scope. It also reshapes the sliding panel
 * when SearchFlags events report a search opening or closing. A queued search is stored in
 * cancelSearch so that SettingsMenuController.onClosed can cancel it. Opening a search collapses
 * the top settings container and sets the panel's behind offset to 0. Closing one runs two 400 ms
 * animations on the panel.
 */
package app.panel;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.PhoneSearch;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import events.Event;
import events.Listener;
import app.contacts.EditorActionDispatcher;
import app.database.PearlUtils;
import app.search.ui.SearchFlags;
import app.search.ui.SearchFadeAnimator;
import app.recording.ViewLayoutListener;
import app.search.ui.SearchButtonType;

/**
 * Holds the search field and four scope buttons of the settings menu, looked up in the menu's
 * layout when it is built; the field keeps the main screen's chosen search type.
 */
public final class SearchMenuView implements Listener {
    /**
     * The owning controller, used to read and clear menuExtended and passed to SearchFadeAnimator.
     */
    public final SettingsMenuController settings;
    public final SlidingMenu slidingMenu;
    public PhoneSearch searchField;
    public Button pearlTreesButton;
    public Button myAccountButton;
    public Button peopleButton;
    public Button textbooksButton;
    /**
     * Set by MenuButtonListener when it queues a search. The controller's onClosed cancels it and
     * sets it back to null; it is null when nothing was queued.
     */
    public Cancellable cancelSearch;

    /**
     * Must be built after the sliding menu has its layout, since every view here is found by id
     * inside it. SettingsMenuController calls setMenu before creating this object.
     */
    public SearchMenuView(SettingsMenuController menu, SlidingMenu slidingMenu) {
        settings = menu;
        this.slidingMenu = slidingMenu;
        searchField = (PhoneSearch) slidingMenu.findViewById(R.id.search_field);
        // The field copies state from the activity's config settings. Keyboard editor actions go
        // through an EditorActionDispatcher of kind 2.
        searchField.setState(menu.activity.config.settings);
        searchField.setOnEditorActionListener(new EditorActionDispatcher(this, 2));
        // Tapping the hint text uses action 0, which clears the field. The scope buttons below use
        // actions 1 to 4.
        slidingMenu.findViewById(R.id.searchHintText).setOnClickListener(new MenuButtonListener(this, 0));
        pearlTreesButton = scopeButton(R.id.btn_search_pearltrees, 1);
        myAccountButton = scopeButton(R.id.btn_search_my_account, 2);
        peopleButton = scopeButton(R.id.btn_search_people, 3);
        textbooksButton = scopeButton(R.id.btn_search_my_textbooks, 4);
    }

    private Button scopeButton(int id, int action) {
        Button button = (Button) slidingMenu.findViewById(id);
        button.setOnClickListener(new MenuButtonListener(this, action));
        return button;
    }

    /**
     * Gives the field the chosen type. The button matching the type's ordinal (0 pearlTreesButton,
     * 1 myAccountButton, 2 peopleButton, 3 textbooksButton) gets one background resource and the
     * other three get another. An ordinal above 3 leaves every background as it was, but the hint
     * is still updated.
     */
    public void selectSearchButton(SearchButtonType type) {
        searchField.setSelectedSearchButton(type);
        switch (type.ordinal()) {
        case 0:
            pearlTreesButton.setBackgroundResource(2131165344);
            myAccountButton.setBackgroundResource(2131165573);
            peopleButton.setBackgroundResource(2131165573);
            textbooksButton.setBackgroundResource(2131165573);
            break;
        case 1:
            pearlTreesButton.setBackgroundResource(2131165573);
            myAccountButton.setBackgroundResource(2131165344);
            peopleButton.setBackgroundResource(2131165573);
            textbooksButton.setBackgroundResource(2131165573);
            break;
        case 2:
            pearlTreesButton.setBackgroundResource(2131165573);
            myAccountButton.setBackgroundResource(2131165573);
            peopleButton.setBackgroundResource(2131165344);
            textbooksButton.setBackgroundResource(2131165573);
            break;
        case 3:
            pearlTreesButton.setBackgroundResource(2131165573);
            myAccountButton.setBackgroundResource(2131165573);
            peopleButton.setBackgroundResource(2131165573);
            textbooksButton.setBackgroundResource(2131165344);
            break;
        }
        searchField.setHint(PhoneSearch.getHintResId(type));
    }

    /**
     * Read fresh on each call from the field's current text.
     */
    public String getSearchText() {
        return searchField.getText().toString();
    }

    /**
     * Only SearchFlags events act here; every other event is just logged. The active flag picks
     * between opening the panel for search and fading it out.
     */
    @Override
    public void onEvent(Event event) {
        PearlUtils.toLogString("onEvent");
        if (event instanceof SearchFlags) {
            boolean isSearchOpen = ((SearchFlags) event).active;
            if (isSearchOpen) {
                PearlUtils.toLogString("isSearchOpen");
                // menuExtended is cleared before the visibility is computed, so the top container
                // always ends GONE. If it is already false, the container is not touched.
                if (settings.menuExtended) {
                    settings.menuExtended = false;
                    settings.slidingMenu.findViewById(R.id.setting_top_container).setVisibility(settings.menuExtended?View.VISIBLE:View.GONE);
                }
                // Requests layout and turns fading off before the behind offset is set to 0. A new
                // ViewLayoutListener of kind 2 is added to the tree observer each time a search
                // opens.
                slidingMenu.requestLayout();
                slidingMenu.setFadeEnabled(false);
                ViewLayoutListener onGlobalLayoutListener = new ViewLayoutListener(this, 2);
                slidingMenu.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                slidingMenu.setBehindOffset(0);
                PearlUtils.toLogString("Extending for Search");
            } else {
                PearlUtils.toLogString("not open");
                // The pending flag is handed to SearchFadeAnimator together with the controller
                // and the sliding menu.
                boolean isPending = ((SearchFlags) event).pending;
                View menuView = slidingMenu.findViewById(2131231614);
                // Two animations are loaded from the same resource with the same 400 ms,
                // fill-after setup. The first has the SearchFadeAnimator listener and runs on view
                // 2131231614. The second has no listener and runs on button_container. Fill-after
                // keeps both views at their final animated state.
                Animation searchFadeout = AnimationUtils.loadAnimation(slidingMenu.getContext(), 2130772001);
                searchFadeout.setDuration(400L);
                searchFadeout.setFillAfter(true);
                searchFadeout.setFillBefore(false);
                searchFadeout.setAnimationListener(new SearchFadeAnimator(settings, slidingMenu, isPending));
                Animation endSeachOpenFade = AnimationUtils.loadAnimation(slidingMenu.getContext(), 2130772001);
                endSeachOpenFade.setDuration(400L);
                endSeachOpenFade.setFillAfter(true);
                endSeachOpenFade.setFillBefore(false);
                menuView.startAnimation(searchFadeout);
                slidingMenu.findViewById(R.id.button_container).startAnimation(endSeachOpenFade);
                PearlUtils.toLogString("Retracting for Search");
            }
        }
    }
}
