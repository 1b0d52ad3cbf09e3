package daldeto.hyperatlas.ui;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The label of one option in an options panel.
 */
public class OptionLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public OptionLabel(String text) {
        super(text);
        setFont(new Font("Dialog", Font.BOLD, 10));
    }
}
