/*
 * Inserts the HTML held in title, followed by a line break, at the editor's cursor through a
 * JavaScript call. The script is queued while the owner's bridge cannot take it yet.
 */
package toolbar;

import com.google.android.gms.internal.play_billing.c0_2;

import app.command.Command;
import app.database.LogUtils;
import app.webeditor.WebEditorBase;

public final class ImageInsertCommand extends Command {
    public ImageInsertCommand(WebEditorBase webeditorbase) {
        super(webeditorbase);
    }

    @Override
    public final void run() {
        if (title == null) {
            LogUtils.toLogString("can't add null image html");
            return;
        }
        LogUtils.toLogString(new Object[]{"adding image with html ", title});
        owner.bridgeReady = true;
        String script = c0_2.concat("editor.injectContentAtCursor(", android.support.v4.media.session.a_2.quote(title + "<br>"), ");");
        // Until the owner's queue is drained and a bridge exists, scripts wait in pendingScripts,
        // so an early insert is deferred rather than lost.
        if (!owner.queueDrained || owner.bridge == null) {
            owner.pendingScripts.add(script);
        } else {
            owner.bridge.evaluate(script, null);
        }
        if (owner.bridge != null) {
            owner.bridge.webView.requestFocus();
        }
    }
}
