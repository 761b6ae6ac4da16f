package app.medal;

import app.promo.Dispatcher;
import app.sprite2.ResourcePair;

public final class MedalData {

    public final MedalType type;

    /**
     * Medal text.
     */
    public Dispatcher text;

    public boolean visible = true;

    public boolean enabled;

    /**
     * Medal icon.
     */
    public ResourcePair icon;

    public boolean dirty;

    /**
     * Medal action.
     */
    public MedalAction action;

    /**
     * The medal is shown while the skim count is lower than this value.
     */
    public int order;

    /**
     * Cached width of the icon bitmap.
     */
    public Integer count;

    /**
     * New data starts dirty so its first placement lays it out, and order MAX_VALUE keeps it shown
     * at any skim count.
     */
    public MedalData (MedalType type) {
        this.type = type;
        dirty = true;
        order = Integer.MAX_VALUE;
    }

    /**
     * Returns true and marks dirty only on change. Two non-null texts compare by first message,
     * and a null new first message counts as changed. Otherwise a change means a different
     * reference, so null to null is no change.
     */
    public final boolean setText (Dispatcher text) {
        Dispatcher oldValue = this.text;

        boolean updated = true;
        // Compare the messages only if both values are not null
        if (text != null && oldValue != null) {
            // Not updated if the new value contains the same message.
            String newValue = text.getFirstMessage();
            if(newValue != null) {
                String firstMessage = oldValue.getFirstMessage();
                updated = !newValue.equals(firstMessage);
            }
        } else
            updated = text != oldValue;
        if (updated) {
            this.text = text;
            dirty = true;
            return true;
		}else
            return false;
    }

    public final void setTextFromString (String messageForPriority) {
        Dispatcher dispatcher = new Dispatcher(25);
        dispatcher.addMessage(0, messageForPriority);
        setText(dispatcher);
    }

    /**
     * A null icon always counts as a change and marks dirty, even when the old icon was already
     * null.
     */
    public final boolean setIcon (ResourcePair itemIcon) {
        ResourcePair oldValue = icon;

        if (itemIcon == null || !itemIcon.equals(oldValue)) {
            icon = itemIcon;
            dirty = true;
            return true;
        }

        return false;
    }

    @Override
    public final String toString() {
        return MedalData.class.getName();
    }
}
