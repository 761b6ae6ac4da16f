/*
 * A clickable text span that, when clicked, asks its host's node info to perform the stored action
 * id. It passes its own span id in the arguments bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilitySpan extends ClickableSpan {
    public final G.h_2 host;
    public final int spanId;
    public final int actionId;

    public AccessibilitySpan(int spanId, G.h_2 host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        host.info.performAction(this.actionId, args);
    }
}
