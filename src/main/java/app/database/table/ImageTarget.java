package app.database.table;

import android.widget.ImageView;

/**
 * Where a fitted page image goes: the page fragment and its image view. Kind 0 only places the
 * image; any other kind also widens a narrow one and paints around it.
 */
public final class ImageTarget {
    public final PageContentFragment owner;
    public final ImageView imageView;
    public final int kind;

    public ImageTarget(PageContentFragment owner, ImageView imageView, int kind) {
        this.owner = owner;
        this.imageView = imageView;
        this.kind = kind;
    }
}
