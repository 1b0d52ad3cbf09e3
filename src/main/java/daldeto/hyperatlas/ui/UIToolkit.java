package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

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

    /**
     * Lays out a dialog: its content, then a row of OK (the default button, which runs onOk) and
     * Cancel (which closes the dialog); the dialog is then sized and centred.
     */
    public static void layOutDialog(final JDialog dialog, JComponent content, ActionListener onOk) {
        JButton ok = new JButton(HCResourceBundle.getInstance().getString("dialog.button.ok"));
        JButton cancel = new JButton(HCResourceBundle.getInstance().getString("dialog.button.cancel"));
        ok.addActionListener(onOk);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        centerComponent(dialog);
    }
}
