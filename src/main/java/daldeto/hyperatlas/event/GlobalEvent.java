package daldeto.hyperatlas.event;

/**
 * An event for every listener of the program, told apart by its id.
 */
public class GlobalEvent {
    private int id;

    public GlobalEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
