/*
 * Animation-end callback for a FollowerSection whose behaviour depends on kind. Kind 0 reveals the
 * section's separator layer if one exists; any other value shows the excited image through
 * ExcitedPearlOverlay.
 */
package scene.section;

import app.animation2.AnimationCallback;
import app.database.PearlUtils;
import app.graphics.Entity;
import app.overlay.ExcitedPearlOverlay;

public final class SectionActionListener implements AnimationCallback {
    /**
     * Fixed at construction; only the value 0 has its own branch.
     */
    public final int kind;
    public final FollowerSection section;

    public SectionActionListener(FollowerSection followerSection, int kind) {
        this.kind = kind;
        this.section = followerSection;
    }

    @Override // app.animation2.AnimationCallback
    public final void onAnimationEnd() {
        switch (this.kind) {
            case 0:
                Entity entity = this.section.separatorSection;
                if (entity != null) {
                    entity.visible = true;
                    PearlUtils.toLogString("callback displaySeparator");
                    return;
                }
                return;
            default:
                this.section.getClass();
                ExcitedPearlOverlay.showExcitedImage(this.section);
                return;
        }
    }
}
