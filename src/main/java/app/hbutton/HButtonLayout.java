/*
 * Keeps a row of HButton views in step with a TreeButtonModel's cache of HButtonState values, and
 * lays them out left to right inside a screen-sized container Entity. The model's
 * HBUTTONS_MODEL_CHANGED event and explicit draw calls both run the same three steps. syncButtons
 * creates, refreshes or detaches buttons to match the cache, layoutButtons assigns x positions and
 * totalWidth, and reorderButtons attaches new buttons to the container. Spacing comes from static
 * fields shared by all instances, which a layout built in scaled mode recomputes from its view
 * width.
 */
package app.hbutton;

import app.invite.ContactsSortComparator;
import app.database.PearlUtils;
import app.assertions.Assertions;
import platform.ScreenInfo;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.tree.view.TreeButtonModel;
import app.ui.ViewUtils;
import events.Event;
import events.Listener;
import events.SimpleEvent;
import app.geometry.Point2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class HButtonLayout implements Listener {
    /**
     * Added after every button but the last. For example, density 2 gives 12 until a scaled-mode
     * constructor replaces it.
     */
    public static float gap = Math.round(ScreenInfo.density * 6.0f);
    /**
     * Applied only when useScaledOffset is set: once before the first button, and wherever the
     * clickable group changes between neighbours.
     */
    public static float groupGap = Math.round(ScreenInfo.density * 20.0f);
    /**
     * Added before and after each spaced button; it stays 0 unless a scaled-mode constructor sets
     * it.
     */
    public static float pairGap;
    /**
     * Used instead of pairGap after a spaced ADD that is first in the sorted order, in scaled mode
     * only.
     */
    public static float extraGap;
    /**
     * Taken off the leading pairGap when two spaced buttons are adjacent.
     */
    public static final float separatorWidth;
    public final VisualGraph screen;
    public Entity container;
    /**
     * Set by layoutButtons to the right edge of the last button; no gap follows it.
     */
    public float totalWidth;
    // buttons keyed by the ordinal of their type
    public final LinkedHashMap/*<Integer, HButton>*/ buttons;
    public final TreeButtonModel model;

    static {
        float density = ScreenInfo.density;
        pairGap = density * 0.0f;
        extraGap = 0.0f * density;
        separatorWidth = density * 1.0f;
    }

    public HButtonLayout(VisualGraph screen, TreeButtonModel model) {
        this.screen = screen;
        this.model = model;
        // Events can arrive before draw has run, so onEvent creates the container itself when it
        // is missing.
        model.subscribe("HBUTTONS_MODEL_CHANGED", this);
        this.buttons = new LinkedHashMap();
        // These statics are shared, so each layout built in scaled mode overwrites them, and the
        // last one built sets the spacing for all.
        if (ViewUtils.useScaledOffset) {
            // scale is 13% of the view width. For size 1000: scale 130, gap 21, groupGap 7, pairGap
            // 20.
            final float scale = screen.view.getSize().x * 0.13f;
            gap = Math.round(0.16f * scale);
            groupGap = Math.round(0.05f * scale);
            pairGap = Math.round(scale * 0.15f);
            extraGap = Math.round(ScreenInfo.density * 3.0f);
        }
    }

    /**
     * Expects container to exist, which draw and onEvent ensure. Buttons already present under
     * their tag are skipped.
     */
    public void reorderButtons() {
        Iterator it = this.buttons.values().iterator();
        while (it.hasNext()) {
            HButton b = (HButton) it.next();
            int ordinal = b.state.type.ordinal();
            if (container.getChildByTag(ordinal) == null) {
                // attach missing buttons, tagged by their type ordinal
                b.tag = ordinal;
                container.attachChildWithTag(b, b.zIndex, b.tag);
            }
        }
    }

    public void draw() {
        PearlUtils.toLogString("drawHButtons");
        if (container == null) {
            container = new Entity();
            Point2 size = Point2.screenSize();
            container.setSize(size.x, size.y);
        }

        // Marking every cached state dirty makes syncButtons rebuild all existing buttons. onEvent
        // skips this, so it refreshes only the states that are already dirty.
        Iterator it = ((HashMap) model.cache).values().iterator();
        while (it.hasNext()) {
            ((HButtonState) it.next()).dirty = true;
        }

        // This order matters: layout reads padding.x from buttons that sync has just refreshed,
        // and only then are new buttons attached.
        syncButtons();
        layoutButtons();
        reorderButtons();
    }

    public void syncButtons() {
        HashMap cache = (HashMap) model.cache;
        Iterator it = cache.values().iterator();
        // create new buttons and redraw dirty ones
        while (it.hasNext()) {
            HButtonState state = (HButtonState) it.next();
            int ordinal = state.type.ordinal();
            HButton button = (HButton) this.buttons.get(ordinal);
            if (button == null) {
                // A new HButtonState starts dirty, so a cached state that has no button yet must
                // not have been marked clean.
                Assertions.check("Should have been dirty as it has never been drawn", state.dirty);
                button = new HButton(this.screen, state);
                this.buttons.put(ordinal, button);
                PearlUtils.toLogString("draw button for the first time", state);
                button.refreshLayout();
            } else if (state.dirty) {
                PearlUtils.toLogString("redraw dirty button", state);
                button.refreshLayout();
            }
        }
        // remove buttons that are no longer in the model
        List oldButtons = new ArrayList();
        // The cache must be keyed by the same Integer type ordinals as buttons. A state stored
        // under any other key leaves its button unmatched, and the button is detached.
        for (Integer key : (Set<Integer>) this.buttons.keySet()) {
            HButtonState state = (HButtonState) cache.get(key);
            if (state == null) {
                PearlUtils.toLogString("removing hbutton button : " + state);
                oldButtons.add(key);
                container.detachChild((Entity) this.buttons.get(key), true);
            }
        }
        // Keys are removed after the loop, because removing them from the map while iterating its
        // keySet would throw ConcurrentModificationException.
        for (Object key : oldButtons) {
            Assertions.checkNotNull(this.buttons.remove(key));
        }
    }

    /**
     * Example in scaled mode with gap 21, groupGap 7, pairGap 20 and extraGap 6. A leading spaced
     * ADD of width 100 starts at 7+20 = 27, and x then runs to 127+21+6 = 154. A following
     * clickable, unspaced button gets groupGap for the group change and sits at 161, so totalWidth
     * is 261.
     */
    public void layoutButtons() {
        float x = 0;
        List sorted = new ArrayList(buttons.values());
        Collections.sort(sorted, new ContactsSortComparator(5));
        boolean scaled = ViewUtils.useScaledOffset;
        boolean firstGroup = true;
        int prevGroup = 0;
        boolean lastSpaced = false;
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            HButton g = (HButton) it.next();
            boolean isAdd = false;
            // isAdd is tested before firstGroup is cleared, so it can only be true for the first
            // button in the sorted order.
            if (scaled && firstGroup && g.state.type == HButtonType.ADD) {
                isAdd = true;
            }
            HButtonState state = g.state;
            HButtonType type = state.type;
            // Clickable types form group 1 and the rest group 2. prevGroup 0 means no button has
            // been placed yet.
            int newGroup = type.clickable ? 1 : 2;
            boolean groupChanged = prevGroup != 0 && prevGroup != newGroup;
            if (scaled) {
                if (firstGroup) {
                    x += groupGap;
                    firstGroup = false;
                } else {
                    if (groupChanged) {
                        x += groupGap;
                    }
                }
            }

            if (type.spaced) {
                x += pairGap;
                if (lastSpaced) {
                    x -= separatorWidth;
                }
            }
            g.setPosition(x, 0.0f);
            x += g.padding.x;
            if (it.hasNext()) {
                x += gap;
                if (state.type.spaced) {
                    x += (isAdd ? extraGap : pairGap);
                }
            }
            lastSpaced = state.type.spaced;
            prevGroup = newGroup;
        }

        this.totalWidth = x;
    }

    /**
     * Changes only tapEnabled on each button; the buttons' visible field is not touched.
     */
    public void setAllVisible(boolean visible) {
        Iterator it = this.buttons.values().iterator();
        while (it.hasNext()) {
            ((HButton) it.next()).tapEnabled = visible;
        }
    }

    @Override
    public void onEvent(Event event) {
        SimpleEvent simple = (SimpleEvent) event;
        if ("HBUTTONS_MODEL_CHANGED".equals(simple.type)) {
            PearlUtils.toLogString("drawHButtonsLazy");
            if (container == null) {
                container = new Entity();
                Point2 size = Point2.screenSize();
                container.setSize(size.x, size.y);
            }
            syncButtons();
            layoutButtons();
            reorderButtons();
        }
    }

}
