/*
 * Builds a colour picker whose items are HCColorPanel swatches, one for each shade that
 * Colors.getColors returns for each given hue. Each swatch also serves as its own list cell.
 * setSelectedColor relies on HCColorPanel.equals comparing colours, so any colour equal to a
 * listed one finds that swatch, whichever panel object holds it.
 */
package daldeto.hyperatlas.ui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import daldeto.hyperatlas.misc.Colors;

/**
 * A combo box of colour swatches (HCColorPanel): maxColorChoicePerHue shades of each given hue
 * (hue indexes of Colors.getColors).
 */
public class HCColorComboBox extends HCComboBox {
    private static final long serialVersionUID = 1L;

    public HCColorComboBox(int[] hues, int maxColorChoicePerHue) {
        super();
        for (int h = 0; h < hues.length; h++) {
            // The number of swatches added per hue is the length Colors returns, not
            // maxColorChoicePerHue itself.
            Color[] shades = Colors.getColors(hues[h], maxColorChoicePerHue);
            for (int s = 0; s < shades.length; s++) {
                addItem(new HCColorPanel(shades[s]));
            }
        }
        // Example: 5 shades per hue gives a popup of 10 rows before it scrolls.
        setMaximumRowCount(maxColorChoicePerHue * 2);
        setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                // The swatch panel is returned as the cell; only its background changes to mark
                // the selection, and its own colour fill stays on top.
                HCColorPanel panel = (HCColorPanel) value;
                if (panel != null) {
                    panel.setOpaque(true);
                    panel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                }
                return panel;
            }
        });
    }

    /**
     * Selects the swatch of this colour without notifying the action listeners; a colour that is
     * not in the list is added first.
     */
    public void setSelectedColor(Color color) {
        if (color == null) {
            return;
        }
        HCColorPanel item = new HCColorPanel(color);
        int index = -1;
        // The loop does not stop at a match, so if the same colour is listed twice the later index
        // wins.
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(getItemAt(i))) {
                index = i;
            }
        }
        if (index < 0) {
            // The listeners are taken off around addItem, so that adding the new swatch sends them
            // no action event, and then they are put back.
            ActionListener[] listeners = getActionListeners();
            removeActionListeners();
            addItem(item);
            addActionListeners(listeners);
            // A swatch added by addItem goes last in the list, so its index is the count minus
            // one.
            index = getItemCount() - 1;
        }
        setSelectedIndex(index, true);
    }
}
