package app.suggest;

/** The panel that lists search suggestions under the search field. */
public final class SuggestionPanel {
    public final Object panelView;

    public SuggestionPanel(Object panelView) {
        this.panelView = panelView;
    }
}
