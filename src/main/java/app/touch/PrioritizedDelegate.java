/*
 * A DelegateWrapper with a subscriber list and an enabled flag, both set by
 * TouchDispatcher.addHandler.
 */
package app.touch;

import java.util.ArrayList;

import app.input.touch.TouchEventListener;

public final class PrioritizedDelegate extends DelegateWrapper  {
    public ArrayList subscribers;
    public boolean enabled;

    public PrioritizedDelegate(TouchEventListener delegate, int priority) {
        super(delegate, priority);
    }
}
