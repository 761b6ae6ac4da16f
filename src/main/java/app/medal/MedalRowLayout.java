package app.medal;

import static app.util2.AppUtils.formatDuration;
import static debug.DebugLog.toLogString;
import static debug.DebugLog.toLogString;

import android.graphics.BitmapFactory;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.loader.TaskDispatcher;
import app.tree.PearlTree;
import app.tree.view.TreeButtonModel;
import app.belravo.VisualGraphView;
import app.invite.ContactsSortComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Lays out a row of medal buttons, one per medal type of the model.
 * Buttons are kept by type ordinal and attached to the view with that ordinal as tag.
 */
public final class MedalRowLayout {

    /**
     * Keys are MedalType ordinals and values are MedalButtons. Insertion order is creation order,
     * which getFirstY relies on.
     */
    public final LinkedHashMap buttonsByType;

	public final VisualGraph context;

	public final TreeButtonModel model;

	public Entity view;

	public int skimCount;

	public static final float MEDAL_GAP = 15 * VisualGraphView.scale2;

    public MedalRowLayout(VisualGraph context, TreeButtonModel model) {

        this.context = context;
        this.model = model;
        buttonsByType = new LinkedHashMap();

    }

    /**
     * Attaches each button whose ordinal tag is not yet a child of view, so view must be set
     * before this is called.
     */
    public final void refreshButtons(){
        for (MedalButton each : (Collection<MedalButton>) buttonsByType.values()) {
            MedalType type = each.data.type;
            int tag = type.ordinal();
            // Attach button if missing
            if (view.getChildByTag(tag) == null) {
                each.tag = tag;
                view.attachChildWithTag(each, each.zIndex, each.tag);
            }
        }
    }


    /**
     * Computes how many medals are skimmed so that the row fits in the given width.
     */
    public final void fitToWidth(float width) {
        // Raises skim until the total width fits. Each shown medal costs its icon width,
        // TEXT_INSET and its label width at that skim, and MEDAL_GAP separates two shown medals.
        // Example: icon 24, inset 3 and text 50 give 77 per medal. The search gives up at skim
        // 1001 with a warning and keeps that value.
        long tm = System.currentTimeMillis();
        int skim = 0;
        while (true) {
            Iterator iterator = ((LinkedHashMap) model.cache).values().iterator();
            int w = 0;
            while (iterator.hasNext()) {
                MedalData data = (MedalData) iterator.next();
                if (skim < data.order) {
                    float padding = MedalButton.PADDING;
                    // The icon bitmap is decoded on first use and its width is cached in count.
                    if (data.count == null) {
                        data.count = BitmapFactory.decodeResource(SessionManager.instance.application.getResources(), data.icon.xCoord).getWidth();
                    }
                    int width1 = data.count + MedalButton.TEXT_INSET;
                    MedalLabel textView;
                    String messageForPriority = data.text.getMessageForPriority(skim);
                    textView = new MedalLabel(false);
                    // A new label is built only to measure the text with its paint.
                    float measuredWidth = textView.paint.measureText(messageForPriority);
                    width1 = (int) (width1 + measuredWidth);
                    // A gap stands between two shown medals, not after the last one shown.
                    if (w > 0) {
                        w += MEDAL_GAP;
                    }
                    w += width1;
                }
            }
            if (w > width) {
                toLogString("trying with skim", skim);

                if (++skim > 1000) {
                    toLogString("medals are too wide");
                    break;
                }
            } else
                break;
        }
        skimCount = skim;
        toLogString("skim", skim, "computed in", formatDuration(System.currentTimeMillis() - tm));
    }

    /**
     * Creates buttons for medals shown at the current skimCount, re-places dirty ones, then drops
     * buttons whose medal is gone or skimmed. It uses skimCount from fitToWidth.
     */
    public final void updateButtons(){

        LinkedHashMap medals = (LinkedHashMap) model.cache;
        Iterator iterator = medals.values().iterator();
        boolean first = true;

        while (iterator.hasNext()) {
            MedalData data = (MedalData) iterator.next();
            if (skimCount < data.order) {

                // If button do not exist : create it
                int typeOrdinal = data.type.ordinal();
                MedalButton button = (MedalButton) buttonsByType.get(typeOrdinal);
                if (button == null) {
                    MedalButton medalButton = new MedalButton(context, data, first);
                    buttonsByType.put(typeOrdinal, medalButton);
                    // first stays true until a button is created, so the first button created in
                    // this pass gets the wider touch area.
                    medalButton.placeAt(skimCount);
                    first = false;
                } else if (data.dirty) {
                    button.placeAt(skimCount);
                }
            }
        }

        // Removals are collected and applied after the loop, because removing from buttonsByType
        // while iterating its key set would throw ConcurrentModificationException.
        ArrayList<Integer> removable = new ArrayList<>();
//      Parse local buttons cache and remove obsolete buttons
        for (Integer typeOrdinal : (Set<Integer>) buttonsByType.keySet()) {
            MedalData data = (MedalData) medals.get(typeOrdinal);
            boolean b = data == null || skimCount >= data.order;
            if (b) {
                toLogString("removing medal button : " + data);
                removable.add(typeOrdinal);
                view.detachChild((Entity) buttonsByType.get(typeOrdinal), true);
            }
        }
        for (Integer kind : removable) {
            Assertions.checkNotNull(buttonsByType.remove(kind));
        }
    }


    /**
     * Height of the first button in insertion order, or 0 when there are no buttons.
     */
    public final float getFirstY (){
        LinkedHashMap localButtons = buttonsByType;

        if (localButtons.size() > 0) {
            Iterator values = localButtons.values().iterator();
            MedalButton firstButton = (MedalButton) values.next();
            return firstButton.padding.y;
        }
        return 0;
    }

    public final void layoutButtons() {
        float positionX = 0;
        ArrayList<MedalButton> localButtons = new ArrayList<>(buttonsByType.values());
        // Buttons are sorted before placing, so the row follows the comparator, not insertion
        // order.
        Collections.sort(localButtons, new ContactsSortComparator(6));
        for (MedalButton button : localButtons) {
            // Each button is raised by the first button's height and placed MEDAL_GAP after the
            // previous button's width.
            button.setPosition(positionX, -getFirstY());
            positionX += button.padding.x + MEDAL_GAP;
        }
    }

	public final void updateModel(PearlTree tree) {
		Assertions.checkNotNullWithMessage(model, "trying to updated null model");
		toLogString("updateModelWithTree", tree);
		// Rebuilds medal data from the tree for every MedalType.
		model.updateMedals(tree, MedalType.values(), new TaskDispatcher(model, tree));
	}
}
