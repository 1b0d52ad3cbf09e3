package daldeto.hyperatlas.event;

/**
 * Event 503: sets the zoom of the map of one index to a value.
 */
public class ZoomIndexedEvent extends IndexedEvent {
    private double zoomValue;

    public ZoomIndexedEvent(int mapIndex, double zoomValue) {
        super(503, mapIndex);
        this.zoomValue = zoomValue;
    }

    public double getZoomValue() {
        return zoomValue;
    }
}
