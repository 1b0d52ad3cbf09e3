package daldeto.hyperatlas.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each event to the listeners of its class: IndexedEvent to IIndexedEventListener,
 * GlobalEvent to IGlobalEventListener, MessageEvent to IMessageEventListener (the main window).
 */
public class Dispatcher {
    private static Dispatcher _instance = null;

    private final List<Object> listeners = new ArrayList<Object>();

    public static Dispatcher getInstance() {
        if (_instance == null) {
            _instance = new Dispatcher();
        }
        return _instance;
    }

    /** Adds a listener of one or more event classes; a listener already there is ignored. */
    public synchronized void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private synchronized Object[] snapshot() {
        return listeners.toArray();
    }

    public void dispatchEvent(GlobalEvent event) {
        for (Object l : snapshot()) {
            if (l instanceof IGlobalEventListener) {
                ((IGlobalEventListener) l).fireEvent(event);
            }
        }
    }

    public void dispatchEvent(IndexedEvent event) {
        for (Object l : snapshot()) {
            if (l instanceof IIndexedEventListener) {
                ((IIndexedEventListener) l).fireEvent(event);
            }
        }
    }

    public void dispatchEvent(MessageEvent event) {
        for (Object l : snapshot()) {
            if (l instanceof IMessageEventListener) {
                ((IMessageEventListener) l).fireEvent(event);
            }
        }
    }
}
