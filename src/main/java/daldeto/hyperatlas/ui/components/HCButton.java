package daldeto.hyperatlas.ui.components;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button with an action command, a tooltip text and an icon from the classpath.
 */
public class HCButton extends JButton {
    private static final long serialVersionUID = 1L;

    public HCButton(String actionCommand, String text, String iconPath) {
        super(new ImageIcon(HCButton.class.getResource(iconPath)));
        setActionCommand(actionCommand);
        setToolTipText(text);
    }
}
