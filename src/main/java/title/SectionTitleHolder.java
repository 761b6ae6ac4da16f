package title;

import app.edito.EditoView;
import app.render.alpha.OpacityNode;

import scene.section.FollowerSection;

/** The title of a section in the graph: its text and the view that draws and lays it out. */
public final class SectionTitleHolder {
    public FollowerSection section;
    public String title;
    public EditoView editoView;
    /** The drawn title, taken from the edito view on first use. */
    public OpacityNode titleNode;
    /** The pearl width the title was laid out for. */
    public float layoutWidth;
    /** The title as last drawn; null when it must be drawn again. */
    public Object renderedTitle;
    /** The title's text style; its size places the section's selection marker above the title. */
    public final Style style = new Style();

    public final class Style {
        /** The font size of the laid-out title; 0 while no title is laid out. */
        public float getSize() {
            return editoView.collapsedLayout != null ? editoView.collapsedLayout.fontSize : 0f;
        }
    }
}
