// Stand-in for App Center's log channel and its persisted groups (not rebuilt: App Center is never
// started): told of each log a group drops.
package cache;

import app.json.model.JsonModel;

public interface ChangeListener {
    void onRemoved(JsonModel model);
}
