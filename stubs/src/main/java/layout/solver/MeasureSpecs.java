// Stand-in for ConstraintLayout's BasicMeasure.Measure (obfuscated into layout.solver): what a
// widget is measured with, and what the measure gives back.
package layout.solver;

public final class MeasureSpecs {
	public int horizontalBehavior;
	public int verticalBehavior;
	public int horizontalDimension;
	public int verticalDimension;
	public boolean useCurrentDimensions;

	public int measuredWidth;
	public int measuredHeight;
	public int measuredBaseline;
	public boolean measuredHasBaseline;
	public boolean measuredNeedsSolverPass;
}
