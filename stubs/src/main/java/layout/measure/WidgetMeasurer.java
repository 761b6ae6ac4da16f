// Stand-in for ConstraintLayout's BasicMeasure.Measurer (obfuscated into layout.measure): measures
// a widget from the specs and writes the results back into them.
package layout.measure;

import layout.solver.MeasureSpecs;
import layout.widgets.LayoutWidget;

public interface WidgetMeasurer {
	void measure(LayoutWidget widget, MeasureSpecs measure);
}
