package indicator;

import app.graphics.Entity;
import app.ui2.Indicator;

/**
 * Runs the wrapped indicator as an action of its own: binding, steps and end are handed to it.
 */
public final class IndicatorAction extends Indicator {
	public final int kind;
	public Indicator indicator;

	public IndicatorAction(int kind, float duration) {
		super(duration);
		this.kind = kind;
	}

	@Override
	public boolean isEnabled() {
		return indicator.isEnabled();
	}

	@Override
	public void bind(Entity entity) {
		super.bind(entity);
		indicator.bind(entity);
	}

	@Override
	public void reset() {
		indicator.reset();
	}

	@Override
	public void setOffset(float v) {
		indicator.setOffset(v);
	}

	@Override
	public void update(float dt) {
		indicator.update(dt);
	}
}
