/*
 * An activity controller whose target class is GLActivity. It holds lifecycle flags, a PanelFlags
 * session, a search setting fixed to the PEARLTREES type, and a HomeNavigator built from the
 * constructor's flag.
 */
package app.notification;

import app.search.ui.SearchButtonType;

import app.panel.PanelFlags;

import app.account.HomeNavigator;

import app.activity.ActivityController;

import app.search.ui.SearchTypeHolder;

import com.lansano.pearldroid.ui.gl.GLActivity;

public final class GlActivityConfig extends ActivityController {
    public PanelFlags session;
    public boolean started;
    public boolean finished;
    public boolean paused;
    public boolean restored;
    public final SearchTypeHolder settings;
    public HomeNavigator controller;

    @Override
    public final Class getActivityClass() {
        return GLActivity.class;
    }

    @Override
    public final String toString() {
        // Returns the class name rather than any instance state, so every instance prints the
        // same.
        return GlActivityConfig.class.getName();
    }

    public GlActivityConfig(boolean z) {
        SearchTypeHolder searchTypeHolder = new SearchTypeHolder();
        searchTypeHolder.searchType = SearchButtonType.PEARLTREES;
        this.settings = searchTypeHolder;
        this.controller = new HomeNavigator(z);
    }
}
