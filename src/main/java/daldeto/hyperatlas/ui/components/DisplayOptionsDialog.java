/*
 * Shows a modal dialog for the display options the maps read from Settings: three border colours,
 * the line thickness and three border-drawing switches. Each control starts from the value
 * Settings holds when the dialog is built, and nothing is written back until OK. OK copies every
 * control into Settings, dispatches GlobalEvent 12 and closes the dialog; Cancel only closes it.
 * Each colour button holds its colour as its background, which is both what it shows and what
 * apply reads.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.ui.UIToolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Tools > Options (GlobalEvent 901): the display options the maps read from Settings (border
 * colours, line thickness, which borders are drawn). OK applies them and has the maps redraw
 * (12, then 307 and 308 for the border layers).
 */
public class DisplayOptionsDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Field initialisers run when the dialog is created, so each new dialog starts from the
     * colours Settings holds at that moment.
     */
    private JButton borderColor = colorButton(Settings.getInstance().getBorderColor());
    private JButton elementaryBorderColor = colorButton(Settings.getInstance().getElementaryBorderColor());
    private JButton mediumDevColor = colorButton(Settings.getInstance().getMediumDevColor());
    /**
     * Values run from 0.1 to 10.0 in steps of 0.1. A stored thickness outside that range makes the
     * SpinnerNumberModel constructor throw IllegalArgumentException.
     */
    private JSpinner thickness = new JSpinner(new SpinnerNumberModel(Settings.getInstance().getThickness(), 0.1, 10.0, 0.1));
    private JCheckBox drawCountry;
    private JCheckBox drawMedium;
    private JCheckBox drawElementary;

    public DisplayOptionsDialog(Frame owner) {
        super(owner, HCResourceBundle.getInstance().getString("dialog.options.title"), true);
        HCResourceBundle msg = HCResourceBundle.getInstance();
        Settings s = Settings.getInstance();
        drawCountry = new JCheckBox(msg.getString("dialog.options.drawCountryBorder"), s.isDrawCountryBorder());
        drawMedium = new JCheckBox(msg.getString("dialog.options.drawMediumBorder"), s.isDrawMediumBorder());
        drawElementary = new JCheckBox(msg.getString("dialog.options.drawElementaryBorder"), s.isDrawElementaryUnitsBorder());

        // Each row holds a label and its control. The empty labels fill the right-hand cell so
        // that each check box sits on its own row; the last check box needs no filler.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(msg.getString("dialog.options.borderColor")));
        fields.add(borderColor);
        fields.add(new JLabel(msg.getString("dialog.options.elementaryBorderColor")));
        fields.add(elementaryBorderColor);
        fields.add(new JLabel(msg.getString("dialog.options.mediumDevColor")));
        fields.add(mediumDevColor);
        fields.add(new JLabel(msg.getString("dialog.options.thickness")));
        fields.add(thickness);
        fields.add(drawCountry);
        fields.add(new JLabel());
        fields.add(drawMedium);
        fields.add(new JLabel());
        fields.add(drawElementary);

        // OK writes Settings and dispatches the redraw before closing; Cancel, wired by
        // layOutDialog, closes without touching Settings.
        UIToolkit.layOutDialog(this, fields, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                dispose();
            }
        });
    }

    /** A button showing a colour; a click opens a colour chooser. */
    private JButton colorButton(Color c) {
        // The listener reads and sets b's own background, which is the only place the chosen
        // colour is kept.
        final JButton b = new JButton();
        b.setBackground(c);
        b.setPreferredSize(new Dimension(60, 22));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color chosen = JColorChooser.showDialog(DisplayOptionsDialog.this,
                        HCResourceBundle.getInstance().getString("dialog.options.chooseColor"), b.getBackground());
                // A cancelled chooser returns null, which keeps the previous colour.
                if (chosen != null) {
                    b.setBackground(chosen);
                }
            }
        });
        return b;
    }

    /**
     * Every option is copied, changed or not, so afterwards Settings matches what the dialog
     * showed.
     */
    private void apply() {
        Settings s = Settings.getInstance();
        s.setBorderColor(borderColor.getBackground());
        s.setElementaryBorderColor(elementaryBorderColor.getBackground());
        s.setMediumDevColor(mediumDevColor.getBackground());
        // getValue returns the model's Number as an Object, so it is cast and read as a double.
        s.setThickness(((Number) thickness.getValue()).doubleValue());
        s.setDrawCountryBorder(drawCountry.isSelected());
        s.setDrawMediumBorder(drawMedium.isSelected());
        s.setDrawElementaryUnitsBorder(drawElementary.isSelected());
        // 12 redraws every map, all their layers included (307 and 308, which redraw only the
        // border layers, need the layers of a map already shown)
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
    }
}
