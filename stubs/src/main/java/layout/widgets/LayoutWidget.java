// Stand-in for ConstraintLayout's ConstraintWidget (obfuscated into layout.widgets): a widget's
// size, how each dimension is set (0 fixed, 1 wrap, 2 match parent, 3 match constraint), and its
// baseline.
package layout.widgets;

public class LayoutWidget {
	public final int[] dimensionBehaviour = new int[2];
	public final int[] matchConstraintDefault = new int[2];
	public float dimensionRatio;
	public boolean hasBaseline;
	public int baselineDistance;
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
