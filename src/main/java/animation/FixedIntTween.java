/*
 * A FadeOut whose create factory also sets startValue. On bind, after the parent has run,
 * startValue is written straight to an Opacity or AlphaEntity target.
 */
package animation;

import app.graphics.AlphaEntity;
import app.graphics.Entity;
import app.render.alpha.Opacity;

public final class FixedIntTween extends FadeOut{
	public FixedIntTween(int endValue, float duration){
		super(endValue, duration);
	}

	public static FixedIntTween create(float duration, int startValue, int endValue){
		var result = new FixedIntTween(endValue, duration);
		result.startValue = startValue;
		return result;
	}

	@Override
	public final void bind(Entity jb) {
		super.bind(jb);
		if(jb instanceof Opacity){
			((Opacity) jb).setOpacity(startValue);
		} else if(jb instanceof AlphaEntity){
			((AlphaEntity) jb).setAlpha(startValue);
		}
	}
}
