/*
 * Moves an entity in a straight line from where it stands when bound toward a stored destination,
 * on both axes, X only or Y only depending on mode. bind records the start and the distance, then
 * setOffset is called with progress from 0 to 1 and places the entity at start plus distance times
 * progress.
 */
package app.animation;

import app.database.PearlUtils;
import app.graphics.Entity;
import app.geometry.Point2;

public class LinearMove extends TimedAction {
    /**
     * 0 moves both axes, 1 moves only X, and any other value moves only Y.
     */
    public final int mode;
    public Point2 origin;
    public Point2 destination;
    /**
     * Distance from origin to destination, limited to the moving axis; it is rewritten in place on
     * each bind.
     */
    public Point2 offset;

    public LinearMove(int i, float dur) {
        super(dur);
        mode = i;
    }
    @Override
    public void bind(Entity target) {
        Point2 t;
        switch (mode) {
            case 0:
                super.bind(target);
                // The start is read from the entity at bind time, so a reused action starts from
                // wherever the entity stands then.
                origin.set(source.position);
                float f1 = destination.x - origin.x;
                float f = destination.y - origin.y;
                t = this.offset;
                t.x = f1;
                t.y = f;
                break;
            case 1:
                super.bind(target);
                origin.set(source.position);
                t = this.offset;
                t.x = destination.x - origin.x;
                t.y = 0.0f;
                break;
            default:
                super.bind(target);
                origin.set(source.position);
                t = this.offset;
                t.x = 0.0f;
                t.y = destination.y - origin.y;
                break;
        }
    }
    @Override
    public void setOffset(float f) {
        Entity entity;
        switch (mode) {
            case 0:
                entity = source;
                if (entity != null) {
                    // Example: origin (10,20), offset (40,0) and f 0.25 give (20,20). A null
                    // source is skipped here without the log the other modes write.
                    entity.setPosition((offset.x * f) + origin.x, (offset.y * f) + origin.y);
                }
                break;
            case 1:
                entity = source;
                if (entity == null) {
                    PearlUtils.logSerializable("Trying to update with a null target");
                } else {
                    // Y is read back from the entity, so the axis this mode does not move keeps
                    // its current value.
                    entity.setPosition((offset.x * f) + origin.x, entity.getPosition().y);
                }
                break;
            default:
                entity = source;
                if (entity == null) {
                    PearlUtils.logSerializable("Trying to update with a null target");
                } else {
                    float currentX = entity.getPosition().x;
                    entity.setPosition(currentX, (offset.y * f) + origin.y);
                }
                break;
        }
    }

    public LinearMove(float actionDuration, Point2 dest) {
        super(actionDuration);
        mode = 0;
        origin = Point2.zero();
        // The destination is copied, so later changes to the caller's point do not move the
        // target.
        destination = new Point2(dest.x, dest.y);
        offset = Point2.zero();
    }
}
