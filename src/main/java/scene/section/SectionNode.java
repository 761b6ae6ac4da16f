/*
 * Controller node for a section. asFrame returns itself, and its follower section is read from
 * viewState.sectionRef.
 */
package scene.section;

public final class SectionNode extends ControllerNode {
    @Override // scene.section.ControllerNode
    public final SectionNode asFrame() {
        return this;
    }

    public final FollowerSection getHostSection() {
        return (FollowerSection) this.viewState.sectionRef;
    }

    public final boolean hasSectionContent() {
        // False when no section is attached; otherwise, whether that section has a non-empty
        // title.
        FollowerSection followerSection = (FollowerSection) this.viewState.sectionRef;
        if (followerSection != null) {
            return followerSection.hasSectionTitle();
        }
        return false;
    }

    public SectionNode(Object content) {
        super(content);
    }
}
