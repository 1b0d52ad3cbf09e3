package daldeto.hypersmooth.event;

import daldeto.hyperatlas.event.GlobalEvent;

/**
 * A HyperSmooth event (ids 30001 to 30012), delivered like every GlobalEvent.
 */
public class HSGlobalEvent extends GlobalEvent {
    public HSGlobalEvent(int id) {
        super(id);
    }
}
