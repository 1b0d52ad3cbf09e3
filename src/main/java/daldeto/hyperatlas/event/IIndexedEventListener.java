/*
 * Dispatcher calls fireEvent on each registered listener implementing this, for every
 * IndexedEvent.
 */
package daldeto.hyperatlas.event;

public interface IIndexedEventListener {
    void fireEvent(IndexedEvent event);
}
