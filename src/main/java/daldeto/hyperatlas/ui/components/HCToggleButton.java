package daldeto.hyperatlas.ui.components;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A toggle button with an action command and an icon from the classpath.
 */
public class HCToggleButton extends JToggleButton {
    private static final long serialVersionUID = 1L;

    public HCToggleButton(String actionCommand, String iconPath, boolean isSelected) {
        super(new ImageIcon(HCToggleButton.class.getResource(iconPath)), isSelected);
        setActionCommand(actionCommand);
    }
}
