/*
 * Content and display options for a node info fragment: title, text, icon, link labels, up to two
 * action buttons and animation settings. NodeInfoController turns the animation fields into its
 * animation list and layout choice, and NodeInfoFragment fills its view from the rest.
 */
package nodeinfo;

import actions.ActionList;
import app.notification2.TaggedDispatcher;

import android.view.View;

import java.util.ArrayList;

public final class NodeInfo {

    public final String title;
    public final String text;
    public final int iconResId;
    /**
     * Each link's label is searched for in text; a label that is not found gets no span.
     */
    public final ArrayList<NodeLink> links = new ArrayList<>();
    public final String tag;
    public boolean animated;
    public ActionList animParams;
    public boolean dismissable;
    public int mode;

    public TaggedDispatcher primaryAction;
    public TaggedDispatcher secondaryAction;

    public NodeInfoCallbacks callbacks;


    /**
     * Default ctor. Animations are enabled.
     *
     * @param tag Optional. Default is "InfoFragment".
     */
    public NodeInfo(int iconResId, String title, String text, String tag) {
        this.animated = true;
        this.animParams = ActionList.empty();
        this.dismissable = true;

        this.title = title;
        this.text = text;
        this.iconResId = iconResId;
        this.tag = tag == null ? "InfoFragment" : tag;
    }

    /**
     * Uses the default tag and turns animation off, so NodeInfoController will mark the given list
     * disabled.
     */
    public NodeInfo(String title, String text, int iconResId, ActionList animations) {
        this(iconResId, title, text, null);
        this.animParams = animations;
        this.animated = false;
    }

    /**
     * Keeps animation on, unlike the other constructor that takes a list.
     */
    public NodeInfo(String title, String text, int iconResId, String tag, ActionList animations) {
        this(iconResId, title, text, tag);
        this.animParams = animations;
    }

    public final void setPrimaryAction(String text, View.OnClickListener clickListener) {
        this.primaryAction = new TaggedDispatcher(4, text, clickListener);
    }
}
