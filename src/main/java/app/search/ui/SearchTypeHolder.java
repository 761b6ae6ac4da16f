package app.search.ui;

public final class SearchTypeHolder {
    
    /**
     * The currently chosen search scope; it stays null until assigned.
     */
    public SearchButtonType searchType;

}
