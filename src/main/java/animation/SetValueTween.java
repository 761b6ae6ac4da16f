package animation;

import app.action.TargetAction;
import app.graphics.Entity;
import app.render.alpha.Opacity;

public final class SetValueTween extends TargetAction {
	public int intValue;

	@Override
	public final void setTarget(Entity target) {
		this.target = target;
		actor = target;
		// intValue is applied once, when the target is assigned. Other entity types are left
		// unchanged.
		if(target instanceof Opacity){
			((Opacity) target).setOpacity(intValue);
		}
	}
}
