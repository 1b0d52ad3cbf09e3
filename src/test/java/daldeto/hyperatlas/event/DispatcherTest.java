/*
 * Checks that the shared dispatcher sends each event only to listeners of its kind. A listener
 * registered twice still receives each event once. A zoom event arrives as an indexed event, and a
 * HyperSmooth global event arrives as a global event.
 */
package daldeto.hyperatlas.event;

import static org.junit.Assert.assertEquals;

import daldeto.hypersmooth.event.HSGlobalEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DispatcherTest {

    /**
     * Writes global events as G<id> and indexed events as I<id>@<map index> into one list, so the
     * expected string also fixes the order of dispatch.
     */
    static class Both implements IGlobalEventListener, IIndexedEventListener {
        List<String> got = new ArrayList<String>();
        public void fireEvent(GlobalEvent e) { got.add("G" + e.getId()); }
        public void fireEvent(IndexedEvent e) { got.add("I" + e.getId() + "@" + e.getMapIndex()); }
    }

    static class Messages implements IMessageEventListener {
        List<String> got = new ArrayList<String>();
        public void fireEvent(MessageEvent e) { got.add("M" + e.getId() + ":" + e.getText()); }
    }

    @Test
    public void eachEventReachesTheListenersOfItsClassOnly() {
        Dispatcher d = Dispatcher.getInstance();
        Both both = new Both();
        Messages messages = new Messages();
        d.addListener(both);
        // The repeated registration must not double the deliveries, since the expected list holds
        // each event once.
        d.addListener(both);
        d.addListener(messages);
        d.dispatchEvent(new GlobalEvent(501));
        d.dispatchEvent(new IndexedEvent(501, 3));
        // Expected to reach Both as indexed event 503 for map 4, as the first assertion spells
        // out.
        d.dispatchEvent(new ZoomIndexedEvent(4, 2.5));
        d.dispatchEvent(new MessageEvent(500, "hello"));
        d.dispatchEvent(new HSGlobalEvent(30008));
        assertEquals("[G501, I501@3, I503@4, G30008]", both.got.toString());
        assertEquals("[M500:hello]", messages.got.toString());
    }
}
