// Stand-in for ConstraintLayout's ConstraintWidgetContainer (obfuscated into layout.widgets): the
// root widget of a layout, with its minimum size. ConstraintLayout is a FrameLayout here, so there
// is no constraint solver: laying out keeps the size that was set.
package layout.widgets;

public class LayoutContainer extends LayoutWidget {
	public int minWidth;
	public int minHeight;

	/** Keeps the container at least at its minimum size. */
	public void layout() {
		if (getWidth() < minWidth) {
			setWidth(minWidth);
		}
		if (getHeight() < minHeight) {
			setHeight(minHeight);
		}
	}
}
