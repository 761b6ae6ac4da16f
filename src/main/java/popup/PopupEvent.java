package popup;

/** A popup waiting to be shown; lower priorities are shown first. */
public final class PopupEvent {
    public int priority;
}
