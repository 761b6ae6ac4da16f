package app.common;

import app.calvezo.EditorController;
import app.database.PearlUtils;
import app.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind 18: the gateway's answer to postProcessSpiritResult goes back to the web editor's script
 * callback whose id the editor sent (extra), as the one element of an array.
 */
public final class MultiCallback implements ResultCallback {
    public final int kind;
    public final EditorController editor;
    public final String extra;

    public MultiCallback(int kind, EditorController editor, String extra) {
        this.kind = kind;
        this.editor = editor;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Object result) {
        JSONArray array = new JSONArray();
        array.put(result);
        editor.evaluate("editor.executeCallback(" + extra + ", " + array.toString() + ");", null);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("postProcessSpiritResult failed", e);
        JSONArray array = new JSONArray();
        array.put(JSONObject.NULL);
        editor.evaluate("editor.executeCallback(" + extra + ", " + array.toString() + ");", null);
    }
}
