/*
 * Dispatcher calls fireEvent on each registered listener implementing this, for every GlobalEvent.
 */
package daldeto.hyperatlas.event;

public interface IGlobalEventListener {
    void fireEvent(GlobalEvent event);
}
