package app.pearl;

/**
 * A page shown in a list, with the page node its logo is read from.
 */
public class PageItem {
    public final PageNode node;

    public PageItem(PageNode node) {
        this.node = node;
    }
}
