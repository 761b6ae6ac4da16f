package app.tree;

/**
 * The model of a link page (a web page the gateway fetched: kinds 12, 14, 18 and the old -2), as
 * PearlTreeLoader builds it; it holds what any page holds.
 */
public class LinkItemBase extends PageModel {
}
