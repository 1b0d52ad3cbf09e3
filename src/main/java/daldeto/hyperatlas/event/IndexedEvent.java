package daldeto.hyperatlas.event;

/**
 * An event meant for the map of one index.
 */
public class IndexedEvent {
    private int id;
    private int mapIndex;

    public IndexedEvent(int id, int mapIndex) {
        this.id = id;
        this.mapIndex = mapIndex;
    }

    public int getId() {
        return id;
    }

    public int getMapIndex() {
        return mapIndex;
    }
}
