/*
 * Wraps a list as an ActionPolicy whose getItems returns that same list, stored by reference
 * without copying.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import app.util2.ActionPolicy;

public final class ListValue extends ActionPolicy {

    public final List items;

    public ListValue(ArrayList sharedIds) {
        this.items = sharedIds;
    }

    @Override
    public final List getItems() {
        return this.items;
    }

}
