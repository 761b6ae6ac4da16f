package app.query;

/**
 * Which list a list navigation shows (1 my interests, 2 popular, 3 trending), and whether the
 * list is asked again rather than taken from what is loaded.
 */
public final class ListQuery {
    public final int type;
    public final boolean reload;

    public ListQuery(int type, boolean reload) {
        this.type = type;
        this.reload = reload;
    }
}
