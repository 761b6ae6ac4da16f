/*
 * Fades an entity's opacity or alpha in a straight line. bind records the entity's current value
 * as startValue, and each setOffset call sets startValue plus offset times the distance to
 * endValue.
 */
package animation;

import app.animation.TimedAction;
import app.database.LogUtils;
import app.graphics.AlphaEntity;
import app.graphics.Entity;
import app.render.alpha.Opacity;

public class FadeOut extends TimedAction{
	public final int endValue;
	public int startValue;

	public FadeOut(int endValue, float duration){
		super(duration);
		this.endValue = endValue;
	}

	@Override
	public void bind(Entity jb){
		super.bind(jb);
		if(target instanceof Opacity){
			startValue = ((Opacity) jb).getOpacity();
		} else if(target instanceof AlphaEntity){
			startValue = ((AlphaEntity) jb).alpha;
		}
	}

	@Override
	public final void setOffset(float offset){
		if(target==null){
			LogUtils.logSerializable("Trying to update with a null target");
			return;
		}
		// Example: start 255, end 0 and offset 0.5 give 127.5, which the cast cuts to 127. A
		// target of neither type is left unchanged.
		if(target instanceof Opacity){
			((Opacity) target).setOpacity((int) (startValue + offset*(endValue - startValue)));
		} else if(target instanceof AlphaEntity){
			((AlphaEntity) target).setAlpha((int) (startValue + offset*(endValue - startValue)));
		}
	}
}
