/*
 * Base for model sources: subclasses supply getSource, and getChildren returns an empty list
 * unless overridden.
 */
package app.json.util;

import java.util.Collection;
import java.util.Collections;

public abstract class JsonSource {

    public abstract app.json.model.JsonModel getSource();

    @SuppressWarnings("unchecked")
    public Collection getChildren(app.json.model.JsonModel sess) {
        return Collections.EMPTY_LIST;
    }

}
