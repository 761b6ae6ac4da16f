/*
 * A GL-thread task that changes touch handler lists. Opcode 0 inserts a DelegateWrapper into a
 * list by priority, and opcode 1 removes a listener's wrapper from a TouchDispatcher's targeted
 * and standard lists. The constructor picks the opcode and stores the list or dispatcher and the
 * item in target and source, which run casts back by opcode.
 */
package app.touch;

import app.gl.GLTask;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.input.touch.TouchEventListener;

public final class DelegateTask implements GLTask {

    public final Object target;
    public final Object source;
    public final int opcode;

    //add
    public DelegateTask(ArrayList list, DelegateWrapper delegateWrapper) {
        this.opcode = 0;
        this.source = list;
        this.target = delegateWrapper;
    }

    //remove
    public DelegateTask(TouchDispatcher touchDispatcher, TouchEventListener touchEventListener) {
        this.opcode = 1;
        this.target = touchDispatcher;
        this.source = touchEventListener;
    }

    @Override
    public final void run(GL10 gl10) {
        switch(this.opcode) {
            case 0:
                DelegateWrapper delegateWrapper = (DelegateWrapper)this.target;
                ArrayList delegates = (ArrayList) this.source;
                boolean found = false;
                int indexToAdd = 0;

                // indexToAdd counts the entries with a lower priority. In a list kept in ascending
                // order, the new wrapper therefore lands after those entries and ahead of equal
                // ones: for priorities 1,3,3,5 a new 3 goes in at index 1.
                for(int i = 0; i< delegates.size(); i++) {
                    DelegateWrapper delegate = (DelegateWrapper)delegates.get(i);
                    if (delegate.priority < delegateWrapper.priority) {
                        ++indexToAdd;
                    }

                    // Wrappers match by the identity of the wrapped listener. A match means the
                    // listener is already present and is not added again; a match between two null
                    // listeners throws.
                    if (delegate.delegate == delegateWrapper.delegate) {
                        found = true;
                        if (delegate.delegate == null) {
                            throw new RuntimeException("Delegate already added to touch dispatcher. Culprit = null delegate");
                        }
                        break;
                    }
                }

                if (!found) {
                    delegates.add(indexToAdd, delegateWrapper);
                }
                break;

            default:
                // Remove
                TouchDispatcher dispatcher = (TouchDispatcher)this.target;
                TouchEventListener toRemove = (TouchEventListener)this.source;

                // Only the first matching wrapper in each list is removed; a listener absent from
                // both lists leaves them unchanged.
                for(int i = 0; i< dispatcher.targetedHandlers.size(); i++) {
                    DelegateWrapper delegate = (DelegateWrapper)dispatcher.targetedHandlers.get(i);
                    if (delegate.delegate == toRemove) {
                        dispatcher.targetedHandlers.remove(delegate);
                        break;
                    }
                }

                for(int i = 0; i< dispatcher.standardHandlers.size(); i++) {
                    DelegateWrapper delegate = (DelegateWrapper)dispatcher.standardHandlers.get(i);
                    if (delegate.delegate == toRemove) {
                        dispatcher.standardHandlers.remove(delegate);
                        break;
                    }
                }
                break;
        }
    }


}
