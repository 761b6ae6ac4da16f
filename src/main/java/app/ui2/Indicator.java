package app.ui2;

import app.graphics.Entity;

public class Indicator {
  public Entity target = null;
  public Entity source = null;
  public float scale;

  public Indicator(float scale) {
    this.scale = scale;
  }

  /**
   * Always true here, whatever has been bound.
   */
  public boolean isEnabled() {
    return true;
  }

  /**
   * After binding, source and target always refer to the same entity.
   */
  public void bind(Entity entity) {
    this.source = entity;
    this.target = entity;
  }

  public void setProgress(float p) {
  }

  public void reset() {
  }

  public void setOffset(float v) {
  }

  /**
   * Steps the action by dt seconds. One of no duration just applies its end.
   */
  public void update(float dt) {
    setOffset(1.0f);
  }
}
