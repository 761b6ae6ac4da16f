package scene.section;

public final class RootSection extends ControllerNode {
    @Override // scene.section.ControllerNode
    public final ControllerNode findParentSection() {
        return null;
    }

    public RootSection(Object obj) {
        super(obj);
    }
}
