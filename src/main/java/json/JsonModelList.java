package json;

import java.util.ArrayList;

/**
 * A batch of models to send together; it is serialized one JSON object per line.
 */
public final class JsonModelList {
    public final ArrayList items;

    public JsonModelList(ArrayList items) {
        this.items = items;
    }
}
