/*
 * Runs a modal Swing dialog that shows one registered step at a time in a CardLayout.
 * registerWizardPanel files each step's component as a card under its identifier's string and
 * keeps the descriptor in a map under that identifier. setCurrentPanel then looks up a step, tells
 * it it is about to show, and relabels and enables the buttons from its next and back identifiers
 * before showing its card. showModalDialog blocks until close() disposes the dialog, then returns
 * the code close() stored.
 */
package daldeto.hyperadmin.ui.wizard;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A modal dialog that shows one registered step ({@link WizardPanelDescriptor}) at a time, with
 * Back, Next (Finish on the last step) and Cancel. The steps share getSettings(). Next and Finish
 * call the step's aboutToHidePanel() before leaving it; Back and Cancel do not, so only a step
 * left forward does its work.
 */
public class Wizard {
    public static final int FINISH_RETURN_CODE = 0;
    public static final int CANCEL_RETURN_CODE = 1;

    private JDialog dialog;
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPanel = new JPanel(cardLayout);
    private JButton backButton;
    private JButton nextButton;
    private JButton cancelButton;

    private HashMap<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();
    private WizardPanelDescriptor current;
    private HashMap<String, Object> settings = new HashMap<String, Object>();
    /**
     * Starts as cancel, so every way out but Finish (Cancel, the close box) reports
     * CANCEL_RETURN_CODE.
     */
    private int returnCode = CANCEL_RETURN_CODE;

    public Wizard(Frame owner, String title) {
        HCResourceBundle msg = HCResourceBundle.getInstance();
        dialog = new JDialog(owner, title, true);
        // The close box is routed through the listener below to close(CANCEL_RETURN_CODE), so it
        // ends the wizard exactly as Cancel does.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });
        backButton = new JButton(msg.getString("wizard.button.back"));
        nextButton = new JButton(msg.getString("wizard.button.next"));
        cancelButton = new JButton(msg.getString("wizard.button.cancel"));
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        cardPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
    }

    /** The values the steps share. */
    public HashMap<String, Object> getSettings() {
        return settings;
    }

    /** Adds a step, known from then on by its identifier. */
    public void registerWizardPanel(WizardPanelDescriptor descriptor) {
        descriptor.setWizard(this);
        // The card's name is the identifier's toString(), the same string setCurrentPanel passes
        // to cardLayout.show, so distinct steps need identifiers with distinct strings.
        cardPanel.add(descriptor.getPanelComponent(), descriptor.getPanelDescriptorIdentifier().toString());
        panels.put(descriptor.getPanelDescriptorIdentifier(), descriptor);
    }

    /** Shows the step of this identifier. */
    public void setCurrentPanel(Object id) {
        // An identifier that was never registered gives null here, and the next line then throws a
        // NullPointerException.
        current = panels.get(id);
        current.aboutToDisplayPanel();
        Object nextId = current.getNextPanelDescriptor();
        nextButton.setText(HCResourceBundle.getInstance().getString(
                nextId == WizardPanelDescriptor.FINISH ? "wizard.button.finish" : "wizard.button.next"));
        // Recomputed on every step shown, so a setBackButtonEnabled call lasts only until the next
        // step is displayed.
        backButton.setEnabled(current.getBackPanelDescriptor() != null);
        cardLayout.show(cardPanel, id.toString());
    }

    public WizardPanelDescriptor getCurrentPanelDescriptor() {
        return current;
    }

    public void setNextFinishButtonEnabled(boolean b) {
        nextButton.setEnabled(b);
    }

    public void setBackButtonEnabled(boolean b) {
        backButton.setEnabled(b);
    }

    /** Shows the modal wizard from the step firstId on; returns FINISH_RETURN_CODE or CANCEL_RETURN_CODE. */
    public int showModalDialog(Object firstId) {
        setCurrentPanel(firstId);
        dialog.pack();
        UIToolkit.centerComponent(dialog);
        // The dialog is modal, so this call returns only after close() disposes it; returnCode is
        // read after that.
        dialog.setVisible(true);
        return returnCode;
    }

    /** What Next (or Finish) does: the step is left forward. */
    public void next() {
        // The next identifier is read before aboutToHidePanel runs, so a step cannot change where
        // Next leads while it is being hidden.
        Object nextId = current.getNextPanelDescriptor();
        current.aboutToHidePanel();
        if (nextId == WizardPanelDescriptor.FINISH) {
            close(FINISH_RETURN_CODE);
        } else {
            setCurrentPanel(nextId);
        }
    }

    private void back() {
        // There is no null check; this relies on setCurrentPanel disabling Back when the step has
        // no back identifier.
        setCurrentPanel(current.getBackPanelDescriptor());
    }

    private void close(int code) {
        // Stored before dispose() so that showModalDialog, woken by dispose(), returns this code.
        returnCode = code;
        dialog.dispose();
    }
}
