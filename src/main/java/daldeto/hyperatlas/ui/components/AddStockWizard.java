/*
 * Builds and shows, modally, a two-step wizard for adding stocks from a data file. createWizard
 * makes the active window the owner when it is a Frame and registers the file step and the
 * stock-list step; the constructor opens the wizard on the file step. The file step enables
 * Next/Finish only while its field names an existing file. When the step is left, it stores the
 * trimmed path and the chosen file kind in the wizard's settings map.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperadmin.ui.wizard.Wizard;
import daldeto.hyperadmin.ui.wizard.WizardPanelDescriptor;
import daldeto.hyperatlas.config.HCResourceBundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The "add stocks" wizard of the Data menu; its constructor shows it, modal. Step 1
 * ("GET_FILE_LOCATION") chooses the data file and whether it is an Excel file or a text file
 * (see TextDataSource) and puts "project_path" and "project_isExcel" ("true"/"false") into the
 * wizard settings; step 2 (AddStockStep2WizardDescriptor) lists the file's stocks, and Finish adds
 * the checked ones.
 */
public class AddStockWizard {

    public AddStockWizard() {
        // Only the first step is named here; step 2 is reached through the file step's
        // getNextPanelDescriptor.
        createWizard().showModalDialog(FileStepDescriptor.IDENTIFIER);
    }

    /** The wizard with both steps registered, not shown. */
    static Wizard createWizard() {
        // A dialog as the active window, or no active window at all, gives a null owner.
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        Wizard wizard = new Wizard(active instanceof Frame ? (Frame) active : null,
                HCResourceBundle.getInstance().getString("wizard.addStock.title"));
        // Only these two steps are registered, and the first names the second by its IDENTIFIER.
        wizard.registerWizardPanel(new FileStepDescriptor());
        wizard.registerWizardPanel(new AddStockStep2WizardDescriptor());
        return wizard;
    }

    /**
     * Step 1: the data file and its kind.
     */
    static class FileStepDescriptor extends WizardPanelDescriptor {
        /**
         * The constructor opens the wizard on this identifier, and this step sets it as its own.
         */
        static final String IDENTIFIER = "GET_FILE_LOCATION";

        private JTextField path = new JTextField(30);
        private JRadioButton excel;
        private JRadioButton text;

        FileStepDescriptor() {
            HCResourceBundle msg = HCResourceBundle.getInstance();
            // Excel is the kind selected at first; the ButtonGroup makes the two radio buttons
            // exclusive, so exactly one stays selected.
            excel = new JRadioButton(msg.getString("wizard.addStock.excel"), true);
            text = new JRadioButton(msg.getString("wizard.addStock.text"));
            ButtonGroup group = new ButtonGroup();
            group.add(excel);
            group.add(text);
            JButton browse = new JButton(msg.getString("wizard.addStock.browse"));
            browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse();
                }
            });
            // Every edit re-checks the path, whether typed or set by browse, so Next/Finish
            // follows the field as it changes.
            path.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    updateNext();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateNext();
                }

                public void changedUpdate(DocumentEvent e) {
                    updateNext();
                }
            });
            JPanel file = new JPanel(new BorderLayout(5, 5));
            file.add(path, BorderLayout.CENTER);
            file.add(browse, BorderLayout.EAST);
            JPanel rows = new JPanel(new GridLayout(0, 1, 5, 5));
            rows.add(new JLabel(msg.getString("wizard.addStock.file")));
            rows.add(file);
            rows.add(excel);
            rows.add(text);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(rows, BorderLayout.NORTH);
            setPanelDescriptorIdentifier(IDENTIFIER);
            setPanelComponent(panel);
        }

        private void browse() {
            // The chooser starts from the field's current text, and both filters are added beside
            // the chooser's accept-all filter.
            JFileChooser chooser = new JFileChooser(path.getText());
            chooser.addChoosableFileFilter(new FileNameExtensionFilter("Excel (*.xls)", "xls"));
            chooser.addChoosableFileFilter(new FileNameExtensionFilter("Text (*.txt)", "txt"));
            if (chooser.showOpenDialog(getPanelComponent()) == JFileChooser.APPROVE_OPTION) {
                File f = chooser.getSelectedFile();
                path.setText(f.getAbsolutePath());
                // The kind follows the extension, case-insensitively: "DATA.XLS" selects Excel,
                // while "data.txt" or any other name selects text; the user can still switch it
                // afterwards.
                excel.setSelected(f.getName().toLowerCase().endsWith(".xls"));
                text.setSelected(!excel.isSelected());
            }
        }

        private void updateNext() {
            // The trimmed path must name an existing regular file, so a directory or a path that
            // does not exist leaves Next/Finish disabled.
            getWizard().setNextFinishButtonEnabled(new File(path.getText().trim()).isFile());
        }

        public void aboutToDisplayPanel() {
            // This makes the button match the field's current text as soon as the step appears,
            // before any edit fires the listener.
            updateNext();
        }

        public void aboutToHidePanel() {
            // The path is trimmed as updateNext trims it, so the stored value is the one that was
            // checked. The kind is stored as the string "true" or "false".
            getWizard().getSettings().put("project_path", path.getText().trim());
            getWizard().getSettings().put("project_isExcel", String.valueOf(excel.isSelected()));
        }

        public Object getNextPanelDescriptor() {
            // Always leads to step 2, whichever file kind is chosen.
            return AddStockStep2WizardDescriptor.IDENTIFIER;
        }
    }
}
