/*
 * Dispatcher calls fireEvent on each registered listener implementing this, for every
 * MessageEvent.
 */
package daldeto.hyperatlas.event;

public interface IMessageEventListener {
    void fireEvent(MessageEvent event);
}
