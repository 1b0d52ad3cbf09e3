package daldeto.hyperatlas.event;

import javax.swing.JOptionPane;

/**
 * A text for the user: id 500 sets the status-bar tip (no text clears it), id 501 is a message
 * shown in a dialog. The level is a JOptionPane message type.
 */
public class MessageEvent {
    private int id;
    private String text;
    private int level;

    public MessageEvent(int id) {
        this(id, null);
    }

    public MessageEvent(int id, String text) {
        this(id, text, JOptionPane.INFORMATION_MESSAGE);
    }

    public MessageEvent(int id, String text, int level) {
        this.id = id;
        this.text = text;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }
}
