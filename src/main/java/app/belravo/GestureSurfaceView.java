package app.belravo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.database.PearlUtils;
import app.geometry.Size;
import app.graphics.Camera;
import app.touch.DelegateWrapper;
import app.touch.PrioritizedDelegate;
import app.touch.TouchDispatcher;


/**
 * OpenGL surface that queues incoming touch events and forwards them to the
 * targeted and standard touch delegates of its dispatcher.
 */
public final class GestureSurfaceView extends GLSurfaceView {
    //The dispatcher holding the queued events and the registered delegates
    public TouchDispatcher gestureHandler;

    //The view notified when the size of this surface changes
    public VisualGraphView belravoView;


    /**
     * Base constructor
     * @param context this view's context
     */
    public GestureSurfaceView(final Context context) {
        super(context);
    }


    /**
     * Runs the GLSurfaceView layout; onLayout logs first and then always delegates here.
     */
    public final void performLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //reads the shared zero size; the value is not used
        Size zeroSize = Size.ZERO;
    }


    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PearlUtils.toLogString("onLayout ", left, ",", top, ",", right, ",", bottom, ",", changed);
        performLayout(changed, left, top, right, bottom);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        PearlUtils.toLogString("onSizeChanged from (", oldw, ",", oldh, ") to (", w, ", ", h, ")");

        super.onSizeChanged(w, h, oldw, oldh);

        //receive the new state of the device screen
        Camera c = Camera.instance;
        float width = w;
        float height = h;
        // The camera's size object is changed in place rather than replaced, so every holder of
        // that reference sees the new width and height.
        Size viewportSize = c.viewportSize;
        viewportSize.x = width;
        viewportSize.y = height;

        VisualGraphView view = this.belravoView;
        if (view != null) {
            // The view gets its own new point, not the camera's shared one. A null view skips only
            // this notification, and the camera is still updated.
            view.setContentSize(new Size(width, height));
        }
    }



    /**
     * Queues a copy of the touch event while the dispatcher is active, then processes all queued
     * events: each one is offered to the targeted delegates first and, if none of them consumes it,
     * to all standard delegates.
     * @param event the touch event
     * @return always true
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event){
        // The dispatcher must be set before the first touch arrives, because it is dereferenced
        // here without a check.
        TouchDispatcher handler = this.gestureHandler;

        //Events are only queued while the dispatcher is active
        if (handler.active) {
            //A copy is queued because the original event is reused by the system
            MotionEvent copy = MotionEvent.obtain(event);

            // The lock doubles as the event queue. Events that arrive while inactive are not
            // queued, but the queue below is still drained.
            handler.lock.push(copy);
        }
        TouchDispatcher dispatcher = this.gestureHandler;

        //run through the loop until the queue is empty
        while (true) {
            // A null pop means the queue is empty and ends the call. Events popped while inactive
            // are recycled without being dispatched.
            MotionEvent item = (MotionEvent) dispatcher.lock.pop();

            if (item == null) {
                // Returning true for every event, including ACTION_DOWN, makes the system keep
                // delivering the rest of the gesture to this view.
                return true;
            }

            //the dispatcher is active
            if (dispatcher.active) {

                // Dispatch goes on only while the plain handler list is empty. A null first entry
                // throws NullPointerException and any other entry throws ClassCastException.
                synchronized (dispatcher.handlers){
                    if (dispatcher.handlers.size() > 0) {
                        if (dispatcher.handlers.get(0) == null) {
                            throw new NullPointerException();
                        }
                        throw new ClassCastException();
                    }
                }


                int action = item.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;
                // The pointer index sits in the high byte of the action. For example, a second
                // finger down gives action 0x0105, so index 1 and code ACTION_POINTER_DOWN. For
                // ACTION_MOVE the index is 0, so moves are routed by the first pointer's id.
                int pointerIndex = action  >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = item.getPointerId(pointerIndex);

                // We iterate through the targeted delegates until one of them handles the event
                // and consumes it
                boolean consumed = false;
                int i = 0;
                // List order is priority order. Every delegate up to the first consumer is called
                // and its subscribers updated, even if it does not consume.
                while(i < dispatcher.targetedHandlers.size()){
                    PrioritizedDelegate delegate = (PrioritizedDelegate) dispatcher.targetedHandlers.get(i);
                    boolean handled = false;

                    switch (actionCode) {
                        case MotionEvent.ACTION_DOWN:
                            // Dont break
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            // We process the event,
                            handled = delegate.onTouchDown(item);

                            // Add the pointer Ids to the delegate that touched it first, only if it's delegate accepts the event being processed
                            if (handled) {
                                // Make sure the touch hasn't already been added to this delegate
                                ArrayList<Integer> l = delegate.subscribers;
                                // Keeping subscribers free of duplicates means the single removal
                                // on up or cancel fully unsubscribes the pointer.
                                if (!l.contains(Integer.valueOf(pointerId)))
                                    l.add(Integer.valueOf(pointerId));

                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // This delegate is called only if it's registered for the pointer on which the event was generated
                            if (delegate.subscribers.contains(Integer.valueOf(pointerId))) {
                                delegate.onTouchMove(item);
                                handled = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            //Dont break
                        case MotionEvent.ACTION_POINTER_UP: {
                            if (delegate.subscribers.contains(Integer.valueOf(pointerId))) {
                                delegate.onTouchUp(item);

                                // Remove the pointer id from the list of registered pointerIDs for this handler
                                ArrayList<Integer> l = delegate.subscribers;
                                // The contains check guarantees indexOf is not -1, so remove(int)
                                // always receives a valid index.
                                l.remove(l.indexOf(Integer.valueOf(pointerId)));

                                handled = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            if (delegate.subscribers.contains(Integer.valueOf(pointerId))) {
                                delegate.onTouchCancel(item);

                                // Remove the pointer id from the list of registered pointerIDs for this handler
                                ArrayList<Integer> l = delegate.subscribers;
                                l.remove(l.indexOf(Integer.valueOf(pointerId)));

                                handled = true;
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // A delegate that handles the event while disabled does not consume it, and
                    // the next targeted delegate is still tried.
                    if (handled && delegate.enabled) {
                        consumed = true;
                        break;
                    }
                    i++;
                }


                // Process the event for all the standard gesture handlers and let all delegates have a go at it.
                if (!consumed){
                    // Standard delegates cannot stop each other. All of them receive the event in
                    // list order, and their return values are ignored.
                    switch (actionCode) {
                        case MotionEvent.ACTION_CANCEL: {
                            ArrayList<DelegateWrapper> handlers = dispatcher.standardHandlers;

                            if (dispatcher.active) {
                                int j = 0;
                                while (j < handlers.size()) {
                                    DelegateWrapper wrapper = handlers.get(j);
                                    wrapper.onTouchCancel(item);
                                    j ++;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            ArrayList<DelegateWrapper> handlers = dispatcher.standardHandlers;

                            if (dispatcher.active) {
                                int j = 0;
                                while (j < handlers.size()) {
                                    DelegateWrapper wrapper = handlers.get(j);
                                    wrapper.onTouchDown(item);
                                    j ++;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            ArrayList<DelegateWrapper> handlers = dispatcher.standardHandlers;

                            if (dispatcher.active) {
                                int j = 0;
                                while (j < handlers.size()) {
                                    DelegateWrapper wrapper = handlers.get(j);
                                    wrapper.onTouchMove(item);
                                    j ++;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP: {
                            ArrayList<DelegateWrapper> handlers = dispatcher.standardHandlers;

                            if (dispatcher.active) {
                                int j = 0;
                                while (j < handlers.size()) {
                                    DelegateWrapper wrapper = handlers.get(j);
                                    wrapper.onTouchUp(item);
                                    j ++;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }

                }

            }

            //recycle the motion event for reuse
            item.recycle();
        }
    }


    /**
     * Sets the view notified about size changes.
     */
    public void setBelravoView( VisualGraphView belravoView){
        this.belravoView = belravoView;
    }
}
