/*
 * Routes events to listeners registered under a type string. Each type maps to a
 * CopyOnWriteArrayList in a HashMap, and every access to that map synchronizes on it. dispatch
 * reads the list under the lock but calls the listeners outside it, so a listener can subscribe or
 * unsubscribe during delivery without deadlock. Before delivery, dispatch sets each event's data
 * to the target source, which is the bus itself unless another source was given.
 */
package events;

import app.database.PearlUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus implements EventSource {
    public final EventSource target;
    public final HashMap listeners;

    public EventBus(EventSource target) {
        listeners = new HashMap();
        // A null target makes the bus its own source, so dispatched events always carry non-null
        // data.
        this.target = target != null ? target : this;
    }

    /**
     * Adding the same listener twice stores it twice, so it is then called twice for each event.
     */
    public final void subscribe(String type, Listener listener) {

        synchronized (listeners) {
            CopyOnWriteArrayList entry = (CopyOnWriteArrayList) listeners.get(type);
            if (entry == null) {
                entry = new CopyOnWriteArrayList();
                listeners.put(type, entry);
            }
            entry.add(listener);
        }
    }

    public final void dispatch(Event event) {
        if (event == null) {
            PearlUtils.logObject("can not dispatch null event");
            return;
        }

        String type = event.getType();
        event.setData(target);

        CopyOnWriteArrayList invokeListeners;
        // Only the map lookup is done under the lock; listeners run without holding it.
        synchronized (listeners) {
            invokeListeners = (CopyOnWriteArrayList) listeners.get(type);
        }

        if (invokeListeners != null) {
            // Iteration walks a snapshot of the list, so changes made by a callback take effect
            // from the next dispatch; an exception thrown by a listener stops delivery to the
            // rest.
            for (Listener listener : (CopyOnWriteArrayList<Listener>) invokeListeners) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Removes one occurrence of the listener. Once a type's list is empty the entry is dropped, so
     * the next subscribe creates a fresh list.
     */
    public final void unsubscribe(String type, Listener listener) {
        synchronized (listeners) {
            CopyOnWriteArrayList entry = (CopyOnWriteArrayList) listeners.get(type);
            if (entry != null) {
                entry.remove(listener);
                if (entry.size() == 0) {
                    listeners.remove(type);
                }
            }
        }
    }

    /** Subscribes a listener under its class name, for the events posted under that name. */
    public final void subscribe(Listener listener) {
        subscribe(listener.getClass().getName(), listener);
    }

    // The same as subscribe and unsubscribe, under the names some callers use.
    public void addListener(String type, Listener listener) {
        subscribe(type, listener);
    }


    /** Dispatches a SimpleEvent of this type; as for any event, dispatch sets its data to the target. */
    public void post(String type, Object data) {
        SimpleEvent event = new SimpleEvent(type);
        event.data = data;
        dispatch(event);
    }

    public void dispatch(String type, Object data) {
        post(type, data);
    }

    public void post(Event event) {
        dispatch(event);
    }
}
