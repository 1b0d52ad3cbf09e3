/*
 * Modal dialog that lists the sorted stock ids and unit ids of the current project and shows the
 * present value for the chosen pair. OK parses the typed number and passes it to
 * propagateStockModification. The dialog stays open when the text is not a number or the update
 * throws, and closes otherwise. With no input loaded both lists stay empty and OK just closes.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.UIToolkit;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Modal dialog of the Data menu that sets the value of one stock for one unit. OK hands it to
 * the loaded input's propagateStockModification, so the units above it change as well; a value
 * that is not a number is refused with a message.
 */
public class ModifyIndicator extends JDialog {
    private static final long serialVersionUID = 1L;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(ModifyIndicator.class.getName());

    private JComboBox<String> stocks = new JComboBox<String>();
    private JComboBox<String> units = new JComboBox<String>();
    private JTextField value = new JTextField(12);

    public ModifyIndicator() {
        // The owner is the active window when that window is a Frame; otherwise the dialog has no
        // owner.
        super(activeFrame(), HCResourceBundle.getInstance().getString("dialog.modifyStock.title"), true);
        HCResourceBundle msg = HCResourceBundle.getInstance();
        InputQueries input = Settings.getInput();
        String project = Settings.getInstance().getProjectID();
        if (input != null) {
            try {
                // Both id lists are fetched before anything is added, so if either call throws,
                // both combo boxes stay empty.
                String[] stockIds = input.getStockIDs(project);
                String[] unitIds = input.getUnitIDs(project);
                // The ids are sorted in place in natural String order, so uppercase letters come
                // before lowercase ones.
                Arrays.sort(stockIds);
                Arrays.sort(unitIds);
                for (String s : stockIds) {
                    stocks.addItem(s);
                }
                for (String u : unitIds) {
                    units.addItem(u);
                }
            } catch (Exception e) {
                // A listing failure is only logged, and the dialog still opens, with empty lists.
                _log.error("Can not list the stocks and units", e);
            }
        }
        // One listener serves both combo boxes, so picking another stock or unit reloads the value
        // field. It is attached after filling, so the call below is needed to show the value of
        // the first pair.
        ActionListener refresh = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCurrentValue();
            }
        };
        stocks.addActionListener(refresh);
        units.addActionListener(refresh);
        showCurrentValue();

        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(msg.getString("dialog.modifyStock.stock")));
        fields.add(stocks);
        fields.add(new JLabel(msg.getString("dialog.modifyStock.unit")));
        fields.add(units);
        fields.add(new JLabel(msg.getString("dialog.modifyStock.value")));
        fields.add(value);

        UIToolkit.layOutDialog(this, fields, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when apply returns true. On false it stays open with the
                // typed text, so the user can correct it.
                if (apply()) {
                    dispose();
                }
            }
        });
    }

    private static Frame activeFrame() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w instanceof Frame ? (Frame) w : null;
    }

    /** Puts the present value of the chosen stock for the chosen unit into the value field. */
    private void showCurrentValue() {
        // With either list empty there is no pair to look up, and the field is left as it is.
        if (stocks.getSelectedItem() == null || units.getSelectedItem() == null) {
            return;
        }
        try {
            // getStock takes the project, then the unit, then the stock. Any failure blanks the
            // field instead of showing an error.
            value.setText(String.valueOf(Settings.getInput().getStock(Settings.getInstance().getProjectID(),
                    (String) units.getSelectedItem(), (String) stocks.getSelectedItem())));
        } catch (Exception e) {
            value.setText("");
        }
    }

    /** Sets the value; false (after a message) when it is not a number or can not be set. */
    private boolean apply() {
        if (stocks.getSelectedItem() == null || units.getSelectedItem() == null) {
            // Nothing selected counts as success, so OK closes without changing anything.
            return true;
        }
        float v;
        try {
            // Surrounding spaces are trimmed and a comma is read as the decimal point, e.g. " 3,5
            // " gives 3.5. Empty text fails to parse and shows the message.
            v = Float.parseFloat(value.getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, HCResourceBundle.getInstance().format("message.modifyStock.notANumber",
                    value.getText()), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
            // The update takes the unit, the stock and the value, with no project id, unlike
            // getStock above.
            Settings.getInput().propagateStockModification((String) units.getSelectedItem(),
                    (String) stocks.getSelectedItem(), v);
        } catch (Exception e) {
            _log.error("Can not set the stock", e);
            // The exception's own message is shown to the user, and false keeps the dialog open.
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
