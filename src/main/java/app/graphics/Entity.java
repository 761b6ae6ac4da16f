/*
 * Models a node in a tree of drawable entities that keeps its own 2D affine transform and draws
 * itself and its children through the OpenGL ES GL10 interface. Setters for position, scale, size
 * and pivot mark two cached matrices dirty; getLocalMatrix rebuilds the affine cache on demand,
 * and draw copies that cache into a 4x4 float array for glMultMatrixf. World and inverse world
 * matrices come from multiplying local matrices up the parent chain, and the converters use them
 * to map points between local, scene and screen space. Children live in a synchronized list kept
 * in z-index order, which fixes drawing order. Attaching, detaching and disposing keep the
 * entity's frame-ticker and touch-manager registrations in step with its detached flag.
 */
package app.graphics;

import app.invite.ContactsSortComparator;

import android.view.MotionEvent;

import app.navigation2.RecyclerChildHelper;

import com.google.android.gms.internal.play_billing.C_2;

import geometry.AffineMatrix;
import app.geometry.Point2;
import app.geometry.Size;

import pool.ObjectPool;
import pool.PoolSet;

import entries.ListEntry;
import app.concurrent.ListNode;
import app.concurrent.LockFreeList;

import app.ui2.Indicator;

import app.frame.FrameTicker;
import app.touch.TouchEntry;
import app.touch.TouchManager;
import app.touch.TouchSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.microedition.khronos.opengles.GL10;

public class Entity {
    /**
     * Comparator for insertChild's binary search; the children list must stay sorted consistently
     * with it, since the search and draw's early break both assume that order.
     */
    public static final ContactsSortComparator zIndexComparator = new ContactsSortComparator(1);
    /**
     * Column-major 4x4 matrix handed to glMultMatrixf; only indices 0, 1, 4, 5, 12 and 13 carry
     * the affine terms, the rest stay identity.
     */
    public final float[] matrix = new float[16];
    public boolean detached = false;
    public Entity parent;
    /**
     * Created lazily by attachChildWithTag, so it is null until the first child is attached; every
     * reader checks for null first.
     */
    public List children;
    public float rotation = 0.0F;
    public volatile float scaleX = 1.0F;
    public volatile float scaleY = 1.0F;
    /**
     * Origin of this entity in its parent's space, applied as a translation in getLocalMatrix.
     */
    public volatile Point2 position = new Point2(0.0F, 0.0F);
    /**
     * Holds the last built local transform; getLocalMatrix returns this same object, so callers
     * read it but must not keep or change it.
     */
    public final AffineMatrix matrixCache = new AffineMatrix();
    /**
     * When false and rotationCenter is nonzero, getLocalMatrix adds an extra translation by
     * rotationCenter before the position.
     */
    public boolean useRotationCenter = true;
    /**
     * Derived value: scale times size per axis, recomputed by setSize and setScale(float, float),
     * never set directly.
     */
    public final Point2 rotationCenter = new Point2(0.0F, 0.0F);
    public Size size = new Size(0.0F, 0.0F);
    /** The anchor as a fraction of the size: (0.5, 0.5) is the centre. */
    public final Point2 anchorPoint = new Point2(0.0F, 0.0F);
    /**
     * The anchor fraction behind rotationCenter, distinct from scaleX and scaleY, which scale the
     * drawing.
     */
    public final Size scale = Size.create();
    /**
     * Set by every transform setter; getLocalMatrix clears it after refilling matrixCache.
     */
    public boolean localMatrixDirty = true;
    /**
     * Cleared only by draw, after it copies matrixCache into the float array.
     */
    public boolean glMatrixDirty = true;
    public boolean visible = true;
    /**
     * Drawing order among siblings: negative values draw before this entity's onDraw, zero and up
     * after it.
     */
    public int zIndex = 0;
    /**
     * Defaults to -1; getChildByTag returns the first child with a matching tag.
     */
    public int tag = -1;

    /**
     * Creates the child list on first use with room for four entries, inserts the child in z-index
     * order, then sets its tag and parent. When this entity is flagged detached, the child gets
     * onDetached so its flag, ticker state and touch entry match its new parent. Returns this
     * entity so calls can be chained.
     */
    public Entity attachChildWithTag(Entity child, int zIndex, int tag) {
        if (this.children == null) {
            this.children = Collections.synchronizedList(new ArrayList(4));
        }

        this.insertChild(child, zIndex);
        child.tag = tag;
        child.setParent(this);
        if (this.detached) {
            child.onDetached();
        }

        return this;
    }

    public final void attachChild(Entity child, int zIndex) {
        // Keeps the child's existing tag.
        this.attachChildWithTag(child, zIndex, child.tag);
    }

    public final void attachChild(Entity child, int zIndex, int tag) {
        this.attachChildWithTag(child, zIndex, tag);
    }

    /** Takes this entity out of its parent first when detach is set, then disposes it. */
    public final void dispose(boolean detach) {
        if (detach) {
            this.detachSelf(false);
        }
        this.dispose();
    }

    /**
     * Locks the list so the bounds check and the get happen as one step; an out-of-range index, or
     * no children at all, gives null rather than an exception.
     */
    public final Entity getChildAt(int index) {
        if (this.children != null) {
            synchronized (this.children) {
                if (index >= 0 && index < this.children.size()) {
                    return (Entity) this.children.get(index);
                }
            }
        }
        return null;
    }



    public final void setHidden(boolean hidden) {
        this.setVisible(!hidden);
    }

    /** Sets the anchor, which is also the pivot fraction of rotationCenter (see setScale). */
    public void setAnchorPoint(float x, float y) {
        this.anchorPoint.x = x;
        this.anchorPoint.y = y;
        this.setScale(x, y);
    }

    /** The anchor as a fraction of the size, as a new point. */
    public final Point2 getAnchor() {
        return new Point2(this.anchorPoint.x, this.anchorPoint.y);
    }

    /** This entity's position in scene coordinates. */
    public final Point2 getAbsolutePosition() {
        return this.parent == null ? this.getPosition()
                : this.parent.convertLocalToSceneCoordinates(this.position.x, this.position.y);
    }




    /**
     * Removes the touch entry registered for this entity, marks any ticker subscription cancelled,
     * unregisters it from the ticker, then disposes every child recursively. The child list and
     * the parent link are left as they are; detaching is done by dispose(true) or detachChild.
     */
    public final void dispose() {
        TouchManager touchManager = TouchManager.instance;
        TouchEntry touchEntry = (TouchEntry) touchManager.entries.lookup(this);
        if (touchEntry != null) {
            touchManager.remove(touchEntry);
        }

        FrameTicker ticker = FrameTicker.getInstance();
        TouchSubscription subscription = (TouchSubscription) ticker.subscriptions.get(this);
        if (subscription != null) {
            if (!subscription.cancelled) {
                subscription.cancelled = true;
            }
        }
        {
            ticker.unregister(this);
            if (this.children != null) {
                synchronized (this.children) {

                    for (int i = 0; i < this.children.size(); ++i) {
                        Entity child = (Entity) this.children.get(i);
                        child.dispose();
                    }
                }

            }
        }
    }

    /**
     * Maps a scene point into this entity's space by applying the inverse world matrix; the
     * temporary matrix comes from the pool and goes back before the result is returned.
     */
    public final Point2 convertSceneToLocalCoordinates(float x, float y) {
        ObjectPool matrixPool = PoolSet.current().matrixPool;
        AffineMatrix inverse = (AffineMatrix) matrixPool.obtain();
        this.getInverseWorldMatrix(inverse);
        Point2 result = new Point2();
        C_2.transformPoint(x, y, inverse, result);
        matrixPool.recycle(inverse);
        return result;
    }

    /**
     * Same mapping as the one above, but writes into out instead of creating a point.
     */
    public final void convertSceneToLocalCoordinates(float x, float y, Point2 out) {
        ObjectPool matrixPool = PoolSet.current().matrixPool;
        AffineMatrix inverse = (AffineMatrix) matrixPool.obtain();
        this.getInverseWorldMatrix(inverse);
        C_2.transformPoint(x, y, inverse, out);
        matrixPool.recycle(inverse);
    }

    /**
     * Maps to scene space first, then lets the camera turn that into a screen point.
     */
    public final Point2 convertLocalToScreenCoordinates(Point2 point) {
        Point2 scenePoint = this.convertLocalToSceneCoordinates(point.x, point.y);
        return Camera.instance.sceneToScreen(scenePoint);
    }

    /**
     * Starts from a copy of this entity's local matrix, because getLocalMatrix returns the shared
     * cache, and multiplies each ancestor's local matrix onto it from the left, parent after
     * parent. The point is then mapped as x' = a*x + c*y + e and y' = b*x + d*y + f. With no
     * parent only the local matrix applies: position (10, 5) and no rotation or scale map (1, 1)
     * to (11, 6).
     */
    public final Point2 convertLocalToSceneCoordinates(float x, float y) {
        AffineMatrix world = getLocalMatrix();
        AffineMatrix local = new AffineMatrix(0);
        local.a = world.a;
        local.b = world.b;
        local.c = world.c;
        local.d = world.d;
        local.e = world.e;
        local.f = world.f;

        // Concatenate the local matrices of all ancestors
        Entity ent = this.parent;
        for (; ent != null; ent = ent.parent) {
            world = ent.getLocalMatrix();
            double localA = local.a, parentA = world.a, localB = local.b, parentC = world.c, parentB = world.b, parentD = world.d, localC = local.c, localD = local.d, localE = local.e, localF = local.f;
            double newE = parentC * localF + localE * parentA + world.e;
            localF = parentD * localF + localE * parentB + world.f;
            local = new AffineMatrix(0);
            local.a = localA * parentA + localB * parentC;
            local.b = localB * parentD + localA * parentB;
            local.c = localD * parentC + localC * parentA;
            local.d = localD * parentD + localC * parentB;
            local.e = newE;
            local.f = localF;
        }
        Point2 point = new Point2(0.0F, 0.0F);
        double x0 = x * local.a + y * local.c + local.e;
        double y0 = x * local.b + y * local.d + local.f;
        point.x = (float) x0;
        point.y = (float) y0;
        return point;
    }

    public final Point2 convertLocalToSceneCoordinates(Point2 point) {
        return this.convertLocalToSceneCoordinates(point.x, point.y);
    }

    /**
     * Writes the point transformed by the world matrix, not its inverse, using a pooled matrix
     * that is returned afterwards.
     */
    public final void convertSceneToLocalCoordinates2(float x, float y, Point2 out) {
        ObjectPool matrixPool = PoolSet.current().matrixPool;
        AffineMatrix world = (AffineMatrix) matrixPool.obtain();
        this.getWorldMatrix(world);
        C_2.transformPoint(x, y, world, out);
        matrixPool.recycle(world);
    }

    /**
     * The pointer index sits in the bits above the low byte of the action, so shifting by 8
     * selects the pointer that caused the event. The scene point is read into locals before the
     * pooled point is recycled, then mapped into local space and offset by rotationCenter.
     */
    public final Point2 convertTouchEventToLocal(MotionEvent event) {
        ObjectPool pointPool = PoolSet.current().pointPool;
        Point2 scenePoint = (Point2) pointPool.obtain();
        int pointerIndex = event.getAction() >> 8;
        Camera.instance.screenToScene(event.getX(pointerIndex), event.getY(pointerIndex), scenePoint);
        float sceneX = scenePoint.x;
        float sceneY = scenePoint.y;
        pointPool.recycle(scenePoint);
        return Point2.subtract(this.convertSceneToLocalCoordinates(sceneX, sceneY), this.rotationCenter);
    }

    /**
     * Same steps as the method above, writing into out and subtracting rotationCenter field by
     * field.
     */
    public final void convertTouchEventToLocal(MotionEvent event, Point2 out) {
        ObjectPool pointPool = PoolSet.current().pointPool;
        Point2 scenePoint = (Point2) pointPool.obtain();
        int pointerIndex = event.getAction() >> 8;
        Camera.instance.screenToScene(event.getX(pointerIndex), event.getY(pointerIndex), scenePoint);
        float sceneX = scenePoint.x;
        float sceneY = scenePoint.y;
        pointPool.recycle(scenePoint);
        this.convertSceneToLocalCoordinates(sceneX, sceneY, out);
        out.x -= this.rotationCenter.x;
        out.y -= this.rotationCenter.y;
    }

    /**
     * Hook for subclasses; draw calls it after the negative z-index children and before the rest,
     * with this entity's matrix already applied.
     */
    public void onDraw(GL10 gl) {
    }

    /**
     * Returns a new point holding width and height, so changing it does not affect this entity.
     */
    public final Point2 getSize() {
        float width = this.size.x;
        float height = this.size.y;
        return new Point2(width, height);
    }

    /**
     * Searches in list order, which is z-index order, and returns the first child whose tag
     * matches, or null.
     */
    public final Entity getChildByTag(int tag) {
        if (this.children != null) {
            synchronized (this.children) {

                for (int i = 0; i < this.children.size(); ++i) {
                    Entity child = (Entity) this.children.get(i);
                    if (child.tag == tag) {
                        return child;
                    }
                }
            }
        }

        return null;
    }

    public final Size getScale() {
        return new Size(this.scale.x, this.scale.y);
    }

    public final Point2 getPosition() {
        float x = this.position.x;
        float y = this.position.y;
        return new Point2(x, y);
    }

    /**
     * Gives the shared factor when scaleX equals scaleY and 0 otherwise; scale (2, 2) gives 2,
     * scale (2, 3) gives 0.
     */
    public final float getUniformScale() {
        return this.scaleY == this.scaleX ? this.scaleY : 0.0F;
    }

    /**
     * The children list must already exist. Runs under the list's own lock, which guards
     * synchronizedList, so the search and the insert cannot interleave with other list users.
     */
    public final void insertChild(Entity child, int zIndex) {
        child.zIndex = zIndex;
        synchronized (this.children) {
            // Insert after all children that share the same z-index
            int index = Collections.binarySearch(this.children, child, Entity.zIndexComparator);
            // A hit may land anywhere inside a run of equal z-indexes, so the loop walks forward
            // until the z-index changes or the list ends. With z-indexes [0, 1, 1, 2] and a hit at
            // index 1, the child goes in at index 3.
            if (index >= 0) {
                int count = this.children.size();
                Entity current;

                do {
                    current = (Entity) this.children.get(index);
                } while (++index < count && ((Entity) this.children.get(index)).zIndex == current.zIndex);
            } else {
                // A miss returns -(insertion point) - 1; adding one and negating recovers the
                // point, so -3 becomes 2.
                ++index;
                index = -index;
            }

            this.children.add(index, child);
        }
    }

    /**
     * Rebuilds only while localMatrixDirty is set, composing translate-by-position, rotation,
     * scale and translate-by-minus-rotationCenter on a pooled identity matrix, so rotation and
     * scale turn around rotationCenter. The result is copied into matrixCache under its lock and
     * the pooled matrix is returned. Callers always get the shared cache object.
     */
    public final AffineMatrix getLocalMatrix() {
        if (this.localMatrixDirty) {
            Point2 zero = Point2.ZERO;
            AffineMatrix local = (AffineMatrix) PoolSet.current().matrixPool.obtain();
            local.d = 1.0;
            local.a = 1.0;
            local.f = 0.0;
            local.e = 0.0;
            local.c = 0.0;
            local.b = 0.0;
            if (!this.useRotationCenter && !Point2.areEqual(this.rotationCenter, zero)) {
                local.translate(this.rotationCenter.x, this.rotationCenter.y);
            }

            if (!Point2.areEqual(this.position, zero)) {
                local.translate(this.position.x, this.position.y);
            }

            if (this.rotation != 0.0F) {
                // Degrees become radians and the sign is flipped, so positive rotation runs the
                // other way from the standard counter-clockwise angle.
                double angle = (double) (-(this.rotation / 180.0F * 3.1415927F));
                double rawSin = Math.sin(angle);
                double rawCos = Math.cos(angle);
                // Snap to exact values near the axes
                double sin = 1.0D;
                double cos = 0.0D;
                // Near the axes the sine and cosine values are replaced by exact 0 and ±1 so that
                // right-angle turns give exact terms. At 90 degrees the angle is -π/2, cosine is
                // about 6e-17, so cosine becomes 0 and sine -1.
                if (Math.abs(rawCos) < 1.0E-10D) {
                    if (!(rawSin > 0.0D)) {
                        sin = -1.0D;
                    }
                } else if (Math.abs(rawSin) < 1.0E-10D) {
                    cos = rawCos > 0.0D ? 1.0D : -1.0D;
                    sin = 0.0D;
                } else {
                    cos = rawCos;
                    sin = rawSin;
                }

                // Reads the old terms first because each new term depends on two old ones. From
                // identity this gives a = cos, b = sin, c = -sin and d = cos.
                double oldA = local.a;
                double oldC = local.c;
                double oldB = local.b;
                double oldD = local.d;
                double negSin = -sin;
                local.a = sin * oldC + cos * oldA;
                local.c = oldC * cos + oldA * negSin;
                local.b = sin * oldD + cos * oldB;
                local.d = cos * oldD + negSin * oldB;
            }

            // scaleX multiplies the a/b column and scaleY multiplies the c/d column.
            if (this.scaleY != 1.0F || this.scaleX != 1.0F) {
                double firstScale = this.scaleX;
                double secondScale = this.scaleY;
                local.a *= firstScale;
                local.b *= firstScale;
                local.c *= secondScale;
                local.d *= secondScale;
            }

            // Shifts by minus rotationCenter so the pivot point stays fixed under rotation and
            // scale.
            if (!Point2.areEqual(this.rotationCenter, zero)) {
                local.translate(-this.rotationCenter.x, -this.rotationCenter.y);
            }

            synchronized (this.matrixCache) {
                // Cleared inside the lock together with the copy, so a reader holding the lock
                // never sees a clean flag on a half-written cache.
                this.localMatrixDirty = false;
                AffineMatrix cache = this.matrixCache;
                cache.a = local.a;
                cache.b = local.b;
                cache.c = local.c;
                cache.d = local.d;
                cache.e = local.e;
                cache.f = local.f;
            }
            PoolSet.current().matrixPool.recycle(local);
        }

        synchronized (this.matrixCache) {
            return this.matrixCache;
        }
    }

    /**
     * Copies the local terms into out, then for each ancestor in turn multiplies its local matrix
     * onto out from the left, giving the transform from this entity's space to scene space. out
     * must not be this entity's matrixCache, since the ancestor loop writes into out.
     */
    public final void getWorldMatrix(AffineMatrix out) {
        AffineMatrix local = this.getLocalMatrix();
        double a = local.a;
        double b = local.b;
        double c = local.c;
        double d = local.d;
        double e = local.e;
        double f = local.f;
        out.a = a;
        out.b = b;
        out.c = c;
        out.d = d;
        out.e = e;
        out.f = f;

        // Concatenate the local matrices of all ancestors
        for (Entity ent = this.parent; ent != null; ent = ent.parent) {
            AffineMatrix parentMatrix = ent.getLocalMatrix();
            double outA = out.a;
            double parentA = parentMatrix.a;
            double outB = out.b;
            double parentC = parentMatrix.c;
            double parentB = parentMatrix.b;
            double parentD = parentMatrix.d;
            double outC = out.c;
            double outD = out.d;
            double outE = out.e;
            double outF = out.f;
            double newE = parentC * outF + outE * parentA + parentMatrix.e;
            double newF = parentD * outF + outE * parentB + parentMatrix.f;
            out.a = outB * parentC + outA * parentA;
            out.b = outB * parentD + outA * parentB;
            out.c = outD * parentC + outC * parentA;
            out.d = outD * parentD + outC * parentB;
            out.e = newE;
            out.f = newF;
        }

    }

    /**
     * Recurses into the children before changing itself, then enables this entity in the ticker,
     * clears the suspended flag on its touch entry and sets detached to true.
     */
    public void onDetached() {
        if (this.children != null) {
            synchronized (this.children) {

                for (Entity child : (List<Entity>) this.children) {
                    child.onDetached();
                }
            }
        }

        FrameTicker.getInstance().enable(this);
        TouchManager touchManager = TouchManager.instance;

        TouchEntry touchEntry = (TouchEntry) touchManager.entries.lookup(this);
        if (touchEntry != null) {
            touchEntry.suspended = false;
        }
        this.detached = true;
    }

    /**
     * Only recurses down the tree; each entity's work happens in overrides.
     */
    public final void resetChildren() {
        if (this.children != null) {
            synchronized (this.children) {

                for (Entity child : (List<Entity>) this.children) {
                    child.resetChildren();
                }
            }

        }
    }

    /**
     * Mirrors onDetached in reverse order: this entity first disables itself in the ticker,
     * suspends its touch entry and clears detached, then its children follow.
     */
    public void onAttached() {
        FrameTicker.getInstance().disable(this);
        TouchManager touchManager = TouchManager.instance;

        TouchEntry touchEntry = (TouchEntry) touchManager.entries.lookup(this);
        if (touchEntry != null) {
            touchEntry.suspended = true;
        }
        this.detached = false;
        if (this.children != null) {
            synchronized (this.children) {

                for (Entity child : (List<Entity>) this.children) {
                    child.onAttached();
                }

            }
        }
    }

    /**
     * For each child: calls onAttached when this entity is flagged detached, disposes it, clears
     * its parent, and finally empties the list, all while holding the list lock.
     */
    public void detachChildren() {
        if (this.children != null) {
            synchronized (this.children) {

                for (int i = 0; i < this.children.size(); ++i) {
                    Entity child = (Entity) this.children.get(i);
                    if (this.detached) {
                        child.onAttached();
                    }

                    child.dispose();
                    child.setParent((Entity) null);
                }

                this.children.clear();
            }

        }
    }

    /**
     * Expects the children list to exist, which holds whenever the child was attached here. A
     * child not in the list is ignored. onAttached runs before disposal so the child's
     * registrations are reset first, and the parent link is cleared before the list removal.
     */
    public void detachChild(Entity child, boolean dispose) {
        if (child != null) {
            if (this.children.contains(child)) {
                if (this.detached) {
                    child.onAttached();
                }

                if (dispose) {
                    child.dispose();
                }

                child.setParent((Entity) null);
                this.children.remove(child);
            }
        }
    }

    /**
     * A root entity has nothing to leave, so the call does nothing.
     */
    public final void detachSelf(boolean dispose) {
        Entity myParent = this.parent;
        if (myParent != null) {
            myParent.detachChild(this, dispose);
        }
    }

    /**
     * Removing and re-inserting keeps the list sorted; the child lands after any siblings that
     * already share the new z-index.
     */
    public void setChildZIndex(Entity child, int zIndex) {
        this.children.remove(child);
        this.insertChild(child, zIndex);
    }

    /**
     * Reuses the touch entry already registered for this entity, or else takes one from the pool's
     * free list or makes a new one, owned by this entity and suspended unless it is flagged
     * detached. The entry is stored in touchManager.entries, then the indicator is added to its
     * listeners and bound to this entity, and is returned.
     */
    public final Indicator registerTouchArea(Indicator indicator) {
        TouchManager touchManager = TouchManager.instance;
        boolean suspended = !this.detached;
        TouchEntry touchEntry = (TouchEntry) touchManager.entries.lookup(this);
        if (touchEntry == null) {
            LockFreeList freeList = touchManager.entryPool.freeList;
            while (true) {
                // An empty free list leaves node null, so the block ends with no entry and a new
                // one is created below.
                ListNode node = freeList.head;
                touchEntry = null;
                // Take a pooled entry from the free list and move its node to the spare list
                popEntry:
                {
                    if (node != null) {
                        ListNode next = node.next;
                        AtomicReferenceFieldUpdater headUpdater = LockFreeList.HEAD_UPDATER;
                        do {
                            // A winning compare-and-set pops the node; the retry loop continues
                            // only while the head is still this node, and once another thread has
                            // changed it the outer loop starts over with the new head.
                            if (headUpdater.compareAndSet(freeList, node, next)) {
                                touchEntry = (TouchEntry) node.value;
                                // The node is emptied and pushed onto the spare list with its own
                                // compare-and-set loop; success leaves the labelled block with the
                                // entry in hand.
                                node.value = null;
                                while (true) {
                                    ListNode spare = freeList.spare;
                                    node.next = spare;
                                    AtomicReferenceFieldUpdater spareUpdater = LockFreeList.SPARE_UPDATER;
                                    do {
                                        if (spareUpdater.compareAndSet(freeList, spare, node)) {
                                            break popEntry;
                                        }
                                    } while (spareUpdater.get(freeList) == spare);
                                }
                            }
                        } while (headUpdater.get(freeList) == node);
                        continue;
                    }
                }

                if (touchEntry == null) {
                    touchEntry = new TouchEntry();
                }

                touchEntry.owner = this;
                touchEntry.suspended = suspended;
                RecyclerChildHelper helper = touchManager.entries;

                synchronized (helper) {
                    // Under the helper's lock, the hash map gives each owner's slot in the array
                    // list. A new owner gets a pooled list entry appended at the end, linked from
                    // the previous last entry, and its index recorded; a known owner has its
                    // entry's value replaced.
                    Integer index = (Integer) ((HashMap) helper.third).get(this);
                    if (index == null) {
                        int count = ((ArrayList) helper.second).size();
                        ListEntry listEntry = (ListEntry) ((ObjectPool) helper.first).obtain();
                        listEntry.key = this;
                        listEntry.value = touchEntry;
                        ((ArrayList) helper.second).add(listEntry);
                        if (count > 0) {
                            ((ListEntry) ((ArrayList) helper.second).get(count - 1)).next = listEntry;
                        }

                        ((HashMap) helper.third).put(this, count);
                    } else {
                        ((ListEntry) ((ArrayList) helper.second).get(index)).value = touchEntry;
                    }
                    // Leaves the retry loop once the entry is registered.
                    break;
                }
            }
        }

        synchronized (touchEntry.listeners) {
            touchEntry.listeners.add(indicator);
        }
        indicator.bind(this);
        return indicator;
    }

    /** Takes the given content size (see setSize); views override it to lay themselves out. */
    public void setContentSize(Point2 contentSize) {
        this.setSize(contentSize.x, contentSize.y);
    }

    /**
     * Passes straight to setSize, with none of the override of the Point2 form.
     */
    public final void setContentSize(float width, float height) {
        this.setSize(width, height);
    }

    /**
     * Does nothing when the size is unchanged. Otherwise rotationCenter is recomputed from the
     * anchor fraction and both matrices are marked dirty: size 100 by 40 with anchor (0.5, 0.5)
     * puts rotationCenter at (50, 20).
     */
    public void setSize(float width, float height) {
        if (width != this.size.x || height != this.size.y) {
            this.size.x = width;
            this.size.y = height;
            this.rotationCenter.x = this.scale.x * width;
            this.rotationCenter.y = this.scale.y * height;
            this.localMatrixDirty = true;
            this.glMatrixDirty = true;
        }
    }

    /**
     * Sets the anchor fraction held in scale, not the drawing scale in scaleX and scaleY;
     * rotationCenter follows as fraction times size, and an unchanged value skips the update.
     */
    public final void setScale(float x, float y) {
        if (this.scale.x != x || this.scale.y != y) {
            this.scale.x = x;
            this.scale.y = y;
            this.rotationCenter.x = x * this.size.x;
            this.rotationCenter.y = y * this.size.y;
            this.localMatrixDirty = true;
            this.glMatrixDirty = true;
        }
    }

    public void setScale(Size newScale) {
        this.setScale(newScale.x, newScale.y);
    }

    public void setParent(Entity myParent) {
        this.parent = myParent;
    }

    public void setPosition(Point2 newPosition) {
        this.setPosition(newPosition.x, newPosition.y);
    }

    /**
     * Sets the drawing scale on both axes, which getLocalMatrix applies around rotationCenter;
     * unlike the two-argument form this always marks the matrices dirty.
     */
    public void setScale(float value) {
        this.scaleX = value;
        this.scaleY = value;
        this.localMatrixDirty = true;
        this.glMatrixDirty = true;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
        this.localMatrixDirty = true;
        this.glMatrixDirty = true;
    }

    public void setVisible(boolean isVisible) {
        // A hidden entity skips draw completely, so its children are not drawn either.
        this.visible = isVisible;
    }

    /**
     * Pushes the GL matrix stack so this entity's transform applies to itself and its children
     * only, and pops it at the end. The float array is refilled from the local matrix only when
     * glMatrixDirty is set.
     */
    public void draw(GL10 gl) {
        if (this.visible) {
            gl.glPushMatrix();
            float[] glMatrix = this.matrix;
            if (this.glMatrixDirty) {
                AffineMatrix local = getLocalMatrix();

                glMatrix[14] = 0.0F;
                glMatrix[11] = 0.0F;
                glMatrix[9] = 0.0F;
                glMatrix[8] = 0.0F;
                glMatrix[7] = 0.0F;
                glMatrix[6] = 0.0F;
                glMatrix[3] = 0.0F;
                glMatrix[2] = 0.0F;
                glMatrix[15] = 1.0F;
                glMatrix[10] = 1.0F;
                glMatrix[0] = (float) local.a;
                glMatrix[4] = (float) local.c;
                glMatrix[12] = (float) local.e;
                glMatrix[1] = (float) local.b;
                glMatrix[5] = (float) local.d;
                glMatrix[13] = (float) local.f;
                this.glMatrixDirty = false;
            }
            gl.glMultMatrixf(glMatrix, 0);
            // Children with a negative z-index are drawn behind this entity
            if (this.children != null) {
                synchronized (this.children) {
                    int count = this.children.size();

                    // The loop stops at the first child with a z-index of zero or more, which
                    // relies on the list being in ascending z-index order.
                    for (int i = 0; i < count; ++i) {
                        Entity child = (Entity) this.children.get(i);
                        if (child.zIndex >= 0) {
                            break;
                        }

                        child.draw(gl);
                    }

                }
            }

            this.onDraw(gl);
            if (this.children != null) {
                synchronized (this.children) {
                    int count = this.children.size();

                    // Skips the negative z-index children already drawn above, so each child is
                    // drawn once.
                    for (int i = 0; i < count; ++i) {
                        Entity child = (Entity) this.children.get(i);
                        if (child.zIndex >= 0) {
                            child.draw(gl);
                        }
                    }

                }
            }

            gl.glPopMatrix();
        }
    }

    /**
     * Always marks both matrices dirty, even when the position does not change.
     */
    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        this.localMatrixDirty = true;
        this.glMatrixDirty = true;
    }

    /**
     * Inverts the world matrix in place using the 2x2 determinant. A world matrix of scale 2 and
     * translation 10 on x gives determinant 4, a = d = 0.5 and e = -5, so scene x 30 maps back to
     * local 10. When the determinant's size is under 1e-10, out keeps the world matrix unchanged.
     */
    public final void getInverseWorldMatrix(AffineMatrix out) {
        this.getWorldMatrix(out);
        double determinant = out.a * out.d - out.c * out.b;
        // A singular matrix is left as the world matrix
        if (Math.abs(determinant) >= 1.0E-10D) {
            double inverseDeterminant = 1.0D / determinant;
            double d = out.d;
            double b = out.b;
            double c = out.c;
            double a = out.a;
            double f = out.f;
            double e = out.e;
            out.a = d * inverseDeterminant;
            out.b = -b * inverseDeterminant;
            out.c = -c * inverseDeterminant;
            out.d = a * inverseDeterminant;
            out.e = (c * f - d * e) * inverseDeterminant;
            out.f = (b * e - a * f) * inverseDeterminant;
        }
    }

    @Override
    public String toString() {
        Class entityClass = this.getClass();
        String className = String.valueOf(entityClass);
        int entityTag = this.tag;
        // The builder capacity counts the fixed text, the class name and 11 characters, enough for
        // any int, the longest being Integer.MIN_VALUE.
        StringBuilder builder = new StringBuilder("<instance of ".length() + className.length() + "| Tag = ".length() + 11 + ">".length());
        builder.append("<instance of ");
        builder.append(className);
        builder.append("| Tag = ");
        builder.append(entityTag);
        builder.append(">");
        return builder.toString();
    }

    /** Takes the given width and height as this entity's size. */
    public void resize(Size newSize) {
        resize(newSize.x, newSize.y);
    }

    /**
     * Unlike setSize, writes the size without updating rotationCenter or the dirty flags, so
     * cached matrices keep the old pivot until another setter marks them dirty.
     */
    public void resize(float width, float height) {
        size.x = width;
        size.y = height;
    }

}
