package daldeto.hyperatlas.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Window helpers.
 */
public class UIToolkit {

    /** Puts the component in the middle of the screen. */
    public static void centerComponent(Component c) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        c.setLocation(Math.max(0, (screen.width - c.getWidth()) / 2),
            Math.max(0, (screen.height - c.getHeight()) / 2));
    }
}
