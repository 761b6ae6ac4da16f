package nodeinfo;

/**
 * A link shown in an info popup: the label, found in the popup's text, opens url.
 */
public final class NodeLink {
    public final String label;
    public final String url;

    public NodeLink(String label, String url) {
        this.label = label;
        this.url = url;
    }
}
