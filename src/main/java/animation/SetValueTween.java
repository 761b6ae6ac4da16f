package animation;

import app.ui2.Indicator;
import app.graphics.Entity;
import app.render.alpha.Opacity;

public final class SetValueTween extends Indicator {
	public int intValue;

	/** Takes no time: the value is set when the action is bound to its entity. */
	public SetValueTween() {
		super(0.0F);
	}

	@Override
	public final void bind(Entity target) {
		super.bind(target);
		// intValue is applied once, when the target is assigned. Other entity types are left
		// unchanged.
		if(target instanceof Opacity){
			((Opacity) target).setOpacity(intValue);
		}
	}
}
