/*
 * Scene-graph node that draws one section of the visual graph: a tail marker, a title node that an
 * EditoView builds from the section's title, and an optional shadow separator layer.
 * updateFollower builds the marker once, swaps in the current title node and sets the touch area
 * on the CheckableButtonController made by registerTouchHandler, so that controller must exist
 * before updateFollower runs. computeBounds measures the child layers and stores the result that
 * getFollowerCenter reads. Position and scale changes are passed on to the attached
 * ExcitedPearlOverlay, and switches between normal and small style go through the Dispatcher in
 * scaleAnimation.
 */
package scene.section;

import app.anim.AnimationQueue;

import android.graphics.Bitmap;
import app.database.PearlUtils;
import app.edito.EditoView;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.loader.TaskDispatcher;
import app.overlay.ExcitedPearlOverlay;
import app.panel.UiUpdateRunnable;
import app.promo.Dispatcher;
import app.render.alpha.GlOpacityLayer;
import app.render.alpha.OpacityNode;
import app.sprite.SpriteUtils;
import app.sprite2.BitmapSprite;
import app.touch.TouchDispatcher;
import app.touch2.SectionMarkerImpl;
import app.tree.EmptyNode;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;
import data.SectionData;
import app.geometry.Point2;
import app.geometry.Size;
import app.geometry.Rectangle;
import title.SectionTitleHolder;
import ui.button.CheckableButtonController;

import java.util.Iterator;
import java.util.Collections;
import java.util.List;

public final class FollowerSection extends OpacityNode implements FollowerSectionApi {
    /**
     * Touch-area margins scaled by the graph's density factor VisualGraphView.scale2. With scale2
     * at 2.0, MARGIN_X is 20 and MARGIN_Y is 16.
     */
    public static final float MARGIN_X;
    public static final float MARGIN_Y;
    /**
     * The title node currently attached as a child; updateFollower detaches it when the holder
     * offers a different one.
     */
    public OpacityNode activeSection;
    /**
     * Created lazily by registerTouchHandler; updateFollower writes the touch rectangle into its
     * auxState.
     */
    public CheckableButtonController animator;
    /**
     * The result of the last computeBounds call, null until that runs.
     */
    public Rectangle bounds;
    public ExcitedPearlOverlay followerView;
    public final VisualGraph layout;
    public final SectionTitleHolder linker;
    public final Dispatcher scaleAnimation;
    /**
     * This layer gets the 1.03 enlargement in computeBounds and supplies getSelectedPosition;
     * removeSeparator clears it.
     */
    public GlOpacityLayer selectedSection;
    public Bitmap separatorBitmap;
    /**
     * Shadow layer built by createSeparator with tag 2, kept hidden until a kind-0
     * SectionActionListener reveals it.
     */
    public GlOpacityLayer separatorSection;
    public boolean interacting;
    public final ViewState viewState;
    public PageNode drawHost;
    public final SectionData sectionData;
    /**
     * The tail marker, created once by updateFollower and not replaced after that.
     */
    public SectionMarkerImpl tailSection;
    /** Runs this section's own animations (fading its active and selected layers). */
    public final AnimationQueue touchHandler = new AnimationQueue();

    static {
        float f = VisualGraphView.scale2;
        MARGIN_X = 10.0f * f;
        MARGIN_Y = f * 8.0f;
    }

    public FollowerSection(VisualGraph layout, ViewState viewState) {
        this.visible = true;
        this.layout = layout;
        // viewState is assigned before getController is called below, because getController reads
        // viewState.owner.
        this.viewState = viewState;
        SectionTitleHolder titleHolder = new SectionTitleHolder();
        titleHolder.section = this;
        app.tree.TreeNode treeNode = (app.tree.TreeNode) getController().content;
        treeNode.getClass();
        // The controller's content must be an EmptyNode, whose source supplies the title text.
        titleHolder.title = (treeNode instanceof EmptyNode ? (EmptyNode) treeNode : null).source.getSectionTitle();
        // The title view is drawn at the pearl height for the current view width.
        int pearlHeight = layout.treeLayout.pearlHeight(layout.treeLayout.viewWidth());
        EditoView editoView = new EditoView(layout, titleHolder.title);
        titleHolder.editoView = editoView;
        editoView.drawEdito(pearlHeight);
        this.linker = titleHolder;
        this.scaleAnimation = new Dispatcher(this, 27);
        this.sectionData = new SectionData();
    }

    /** Places this section at the given z-index among its siblings. */
    public final void setIndex(int index) {
        // With a parent, the change goes through setChildZIndex; a detached section only stores
        // the value in zIndex.
        if (this.parent != null) {
            this.parent.setChildZIndex(this, index);
        } else {
            this.zIndex = index;
        }
    }

    public static FollowerSection asFollowerSection(FollowerSectionApi followerSectionApi) {
        if (followerSectionApi instanceof FollowerSection) {
            return (FollowerSection) followerSectionApi;
        }
        return null;
    }

    @Override // app.render.alpha.OpacityNode, app.graphics.Entity
    public final void onDetached() {
        super.onDetached();
        registerTouchHandler();
    }

    @Override // scene.section.FollowerSectionApi
    public final ExcitedPearlOverlay getOverlay() {
        if (this.followerView != null) {
            return this.followerView;
        }
        return null;
    }

    @Override // scene.section.FollowerSectionApi
    public final Point2 getSelectedPosition() {
        Entity entity = this.selectedSection;
        if (entity != null) {
            return entity.getAbsolutePosition();
        }
        // With nothing selected, the origin is returned rather than null.
        return Point2.origin();
    }

    @Override // scene.section.FollowerSectionApi
    public final void unregisterTouchHandler() {
        CheckableButtonController checkableButtonController = this.animator;
        if (checkableButtonController != null) {
            checkableButtonController.stateSaved = false;
            TouchDispatcher.INSTANCE.removeHandler(checkableButtonController);
        }
    }

    @Override // scene.section.FollowerSectionApi
    public final float getSmallScale() {
        // This is the same factor setSmallStyle uses for the small style.
        return 0.55f;
    }

    @Override // scene.section.FollowerSectionApi
    public final Entity asEntity() {
        return this;
    }

    @Override // app.render.alpha.OpacityNode, app.graphics.Entity
    public final void setScaleY(float scale) {
        setScale(scale);
        ExcitedPearlOverlay excitedPearlOverlay = this.followerView;
        if (excitedPearlOverlay != null) {
            excitedPearlOverlay.imageView.post(new UiUpdateRunnable(excitedPearlOverlay, scale, 1));
            PearlUtils.toLogString("changing follower scale", Float.valueOf(scale));
        }
    }

    @Override // scene.section.FollowerSectionApi
    public final FollowerSection getFollowerSection() {
        return this;
    }

    @Override // scene.section.FollowerSectionApi
    public final void setPosition(float x, float y) {
        // The overlay is moved along with the section.
        super.setPosition(x, y);
        ExcitedPearlOverlay excitedPearlOverlay = this.followerView;
        if (excitedPearlOverlay != null) {
            excitedPearlOverlay.updateOverlay(x, y);
        }
    }

    @Override // scene.section.FollowerSectionApi
    public final void update() {
    }

    // Bounding box of all child layers, the selected one slightly enlarged.
    public final Rectangle computeBounds() {
        // Bounds start as the rectangle from the origin to the section's own scale and grow to
        // cover every GlOpacityLayer child; other children are ignored. Each layer spans its
        // texture size times its scale, split around its anchor at its absolute position. Example:
        // scale (100, 50) and one unselected layer at (20, 10) with anchor (0.5, 0.5), texture
        // (40, 40) and scale 1 give minX 0, minY -10, maxX 100 and maxY 50, so the rectangle is
        // (0, -10, 100, 60).
        float maxX = getScale().x;
        float maxY = getScale().y;
        float minX = 0.0f;
        float minY = 0.0f;
        // Before its first layer is attached (updateFollower) a section has no children: its bounds
        // are then its own scale, as when it is touched on being placed in the graph.
        for (Entity entity : this.children == null ? Collections.<Entity>emptyList() : (List<Entity>) this.children) {
            if (entity instanceof GlOpacityLayer) {
                // The selected layer is measured 3% larger.
                float factor = entity == this.selectedSection ? 1.03f : 1.0f;
                PearlUtils.toLogString("child section", entity);
                Point2 position = entity.getAbsolutePosition();
                Point2 anchor = entity.getAnchor();
                // A marker is measured around its excited frame's anchor.
                if (entity instanceof SectionMarkerImpl) {
                    anchor = ((SectionMarkerImpl) entity).excitedFrame.getAnchor();
                }
                Size point3 = ((GlOpacityLayer) entity).texture.getScale();
                minX = java.lang.Math.min(minX, position.x - anchor.x * point3.x * entity.scaleX * factor);
                minY = java.lang.Math.min(minY, position.y - anchor.y * point3.y * entity.scaleY * factor);
                maxX = java.lang.Math.max(maxX, (1.0f - anchor.x) * point3.x * entity.scaleX * factor + position.x);
                maxY = java.lang.Math.max(maxY, (1.0f - anchor.y) * point3.y * entity.scaleY * factor + position.y);
            }
        }
        this.bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        return this.bounds;
    }

    @Override // scene.section.FollowerSectionApi
    public final void setOverlay(ExcitedPearlOverlay overlay) {
        this.followerView = overlay;
    }

    public final Bitmap createSeparator() {
        // Returns null and keeps the existing separator when its width, truncated to int, already
        // equals the default pearl height plus twice the shadow offset. For example, height 60 and
        // offset 4 need width 68. Otherwise the old layer is detached, a new hidden one is built
        // and the new bitmap is returned.
        float height = this.layout.treeLayout.defaultPearlHeight();
        Entity entity = this.separatorSection;
        if (entity != null && ((int) entity.getScale().x) == ((int) (SpriteUtils.shadowOffset * 2.0f + height))) {
            return null;
        }
        Entity previous = this.separatorSection;
        if (previous != null) {
            previous.detachSelf(true);
        }
        Bitmap bitmap = SpriteUtils.createShadowBitmap(height);
        // The sprite name includes the height, so layers for different heights get different
        // names.
        BitmapSprite createFromBitmap = BitmapSprite.createFromBitmap(bitmap, "section_separator" + height);
        this.separatorSection = new GlOpacityLayer();
        this.separatorSection.setTexture(createFromBitmap);
        GlOpacityLayer separator = this.separatorSection;
        separator.tag = 2;
        separator.setSize(0.0f, 0.5f);
        // The separator sits half a padding above the tail marker, so tailSection must already
        // exist.
        this.separatorSection.setPosition(0.0f, this.tailSection.position.y - this.tailSection.padding.y * 0.5f);
        Entity entity2 = this.separatorSection;
        // It stays hidden until SectionActionListener kind 0 makes it visible after an animation.
        entity2.visible = false;
        attachChildWithTag(entity2, entity2.zIndex, entity2.tag);
        return bitmap;
    }

    public final Point2 getFollowerCenter() {
        // Returns the centre of the last computed bounds: for (0, -10, 100, 60) this is (50, 20).
        // Before any computeBounds call it is the origin.
        Rectangle rectF2 = this.bounds;
        if (rectF2 != null) {
            return new Point2(rectF2.size.x / 2.0f + rectF2.origin.x, rectF2.size.y / 2.0f + rectF2.origin.y);
        }
        return Point2.origin();
    }

    public final boolean hasSectionTitle() {
        app.tree.TreeNode treeNode = (app.tree.TreeNode) getController().content;
        treeNode.getClass();
        // The same EmptyNode requirement as the constructor applies; an empty or null title counts
        // as no title.
        TaskDispatcher taskDispatcher = (treeNode instanceof EmptyNode ? (EmptyNode) treeNode : null).source;
        return (taskDispatcher.getSectionTitle() == null || taskDispatcher.getSectionTitle().length() <= 0) ? false : true;
    }

    @Override // scene.section.FollowerSectionApi
    public final boolean isSelectable() {
        return false;
    }

    public final ControllerNode getController() {
        return (ControllerNode) this.viewState.owner;
    }

    @Override // scene.section.FollowerSectionApi
    public final void start() {
    }

    @Override // scene.section.FollowerSectionApi
    public final void end() {
    }

    @Override // scene.section.FollowerSectionApi
    public final VisualGraph getVisualGraph() {
        return this.layout;
    }

    @Override // scene.section.FollowerSectionApi
    public final ViewState getViewState() {
        return this.viewState;
    }

    @Override // scene.section.FollowerSectionApi
    public final void registerTouchHandler() {
        // The controller is built only once, but registerSavedState runs on every call.
        if (this.animator == null) {
            this.animator = new CheckableButtonController(this, this.layout.presenter);
        }
        this.animator.registerSavedState();
    }

    @Override // scene.section.FollowerSectionApi
    public final boolean isNotBookmarked() {
        // With no controller or no content, the section is treated as not bookmarked.
        if (getController() == null || (app.tree.TreeNode) getController().content == null) {
            return true;
        }
        return !((app.tree.TreeNode) getController().content).isBookmarked();
    }

    @Override // scene.section.FollowerSectionApi
    public final void setSmallStyle(boolean small, Point2 point2) {
        float targetScale;
        // Small style uses 0.55 and normal style 1.0. The change is animated by scaleAnimation
        // about the given point, which may be null.
        if (small) {
            targetScale = 0.55f;
        } else {
            targetScale = 1.0f;
        }
        PearlUtils.toLogString("targetScale :", Float.valueOf(targetScale));
        this.scaleAnimation.setScale(targetScale, true, point2, 0.1f);
        PearlUtils.toLogString("setSmallStyle", Boolean.valueOf(small), Float.valueOf(targetScale));
    }

    public final void removeSeparator() {
        // Removes every child tagged 1 from the list. The last one found is also hidden and
        // detached, and selectedSection is cleared. The separator built by createSeparator carries
        // tag 2, so it is not touched here.
        Iterator iterator = this.children.iterator();
        Entity entity = null;
        while (iterator.hasNext()) {
            Entity child = (Entity) iterator.next();
            if (child.tag == 1) {
                iterator.remove();
                entity = child;
            }
        }
        if (entity != null) {
            entity.setVisible(false);
            entity.detachSelf(true);
            this.selectedSection = null;
        }
    }

    public final void setInteracting(boolean isInteracting, boolean applyStyle) {
        // A call that would not change the flag only logs and returns, so the style animation does
        // not restart for the same state.
        if (isInteracting == this.interacting) {
            if (isInteracting) {
                PearlUtils.toLogString("already interacting", this);
                return;
            }
            PearlUtils.toLogString("wasn't interacting", this);
            return;
        }
        PearlUtils.toLogString("setIsInteracting", Boolean.valueOf(isInteracting), this);
        this.interacting = isInteracting;
        // When applyStyle is set, the style follows the flag: small while interacting, normal
        // otherwise.
        if (applyStyle) {
            setSmallStyle(isInteracting, null);
        }
    }

    public final void updateFollower() {
        // The marker is created and attached only once; content that is not a container marks it
        // as removing.
        if (this.tailSection == null) {
            SectionMarkerImpl sectionMarkerImpl = new SectionMarkerImpl(this.layout);
            sectionMarkerImpl.section = this;
            if (!((app.tree.TreeNode) getController().content).isContainer()) {
                sectionMarkerImpl.isRemoving = true;
            }
            this.tailSection = sectionMarkerImpl;
            attachChildWithTag(sectionMarkerImpl, sectionMarkerImpl.zIndex, sectionMarkerImpl.tag);
            this.tailSection.normalFrame.setSize(1.0f, 1.0f);
            this.tailSection.excitedFrame.setSize(1.0f, 1.0f);
            // Titled sections move the marker to (-10, -4 × scale2) and untitled ones to (-10, -3
            // × scale2).
            if (hasSectionTitle()) {
                this.tailSection.setPosition(0.0f, 0.0f);
                if (ViewUtils.useScaledOffset) {
                    this.tailSection.setPosition(-10.0f, VisualGraphView.scale2 * -4.0f);
                } else {
                    this.tailSection.setPosition(-10.0f, VisualGraphView.scale2 * -4.0f);
                }
                PearlUtils.toLogString("density scale = ", Float.valueOf(VisualGraphView.scale2));
            } else {
                this.tailSection.setPosition(-10.0f, VisualGraphView.scale2 * -3.0f);
            }
        }
        SectionMarkerImpl sectionMarkerImpl2 = this.tailSection;
        if (sectionMarkerImpl2 != null) {
            sectionMarkerImpl2.visible = true;
        }
        // The first time through, the title node defaults to the EditoView's container.
        if (this.linker.titleNode == null) {
            this.linker.titleNode = this.linker.editoView.container;
        }
        OpacityNode opacityNode = this.linker.titleNode;
        OpacityNode opacityNode2 = this.activeSection;
        // The title node is swapped only when it has changed: the old one is detached and the new
        // one attached at the origin.
        if (opacityNode != opacityNode2) {
            if (opacityNode2 != null) {
                opacityNode2.detachSelf(true);
            }
            this.activeSection = opacityNode;
            OpacityNode opacityNode3 = this.activeSection;
            if (opacityNode3 != null) {
                attachChildWithTag(opacityNode3, opacityNode3.zIndex, opacityNode3.tag);
                this.activeSection.setSize(0.0f, 1.0f);
                this.activeSection.setPosition(0.0f, 0.0f);
            }
        }
        SectionMarkerImpl sectionMarkerImpl3 = this.tailSection;
        if (sectionMarkerImpl3 != null) {
            // Touch area around the tail marker, widened by the margins.
            Rectangle rectF2 = new Rectangle(sectionMarkerImpl3.position.x - sectionMarkerImpl3.padding.x, sectionMarkerImpl3.position.y - sectionMarkerImpl3.padding.y, sectionMarkerImpl3.padding.x, sectionMarkerImpl3.padding.y);
            // The vertical margin is the larger of the marker's distance above the origin and
            // MARGIN_Y. Example: a marker at (-10, -8) with padding (30, 20), MARGIN_X 20 and
            // MARGIN_Y 16 gives a base of (-40, -28, 30, 20), a margin of 16 and a touch area of
            // (-60, -44, 80, 52).
            float max = java.lang.Math.max(-sectionMarkerImpl3.position.y, MARGIN_Y);
            float left = rectF2.origin.x;
            float marginX = MARGIN_X;
            Rectangle rectF22 = new Rectangle(left - marginX, rectF2.origin.y - max, marginX * 2.0f + rectF2.size.x - sectionMarkerImpl3.position.x, max * 2.0f + rectF2.size.y);
            this.animator.auxState = rectF22;
            return;
        }
        this.animator.auxState = Rectangle.empty();
    }
}
