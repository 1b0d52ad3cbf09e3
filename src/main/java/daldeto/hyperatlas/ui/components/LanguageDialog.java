/*
 * Shows a modal list of the locales in HCResourceBundle.LANGUAGES, each named in its own language,
 * with the current language preselected. OK closes the dialog and then calls setLanguage with the
 * chosen locale. setLanguage switches the bundle, stores the locale in Settings and dispatches
 * GlobalEvent 903. Because setLanguage is static, it can also be called without opening the
 * dialog.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Tools > Language (GlobalEvent 902): lists the languages the program has resource files for;
 * OK switches to the chosen one and sends 903 so the menu, the framesets and the options relabel.
 */
public class LanguageDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private JList<Locale> languages = new JList<Locale>(HCResourceBundle.LANGUAGES);

    public LanguageDialog(Frame owner) {
        // The title is read straight from the bundle because the super call must come before the
        // local msg exists.
        super(owner, HCResourceBundle.getInstance().getString("dialog.language.title"), true);
        HCResourceBundle msg = HCResourceBundle.getInstance();
        languages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        languages.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Locale l = (Locale) value;
                // A locale is named in its own language, and its first letter is uppercased with
                // that locale's rules, e.g. français becomes Français.
                String name = l.getDisplayLanguage(l);
                return super.getListCellRendererComponent(list, name.substring(0, 1).toUpperCase(l) + name.substring(1),
                        index, isSelected, cellHasFocus);
            }
        });
        Locale current = msg.getLocale();
        // Only language codes are compared, so a current locale that has a country still selects
        // its language. If nothing matches, no row is selected.
        for (int i = 0; i < HCResourceBundle.LANGUAGES.length; i++) {
            if (HCResourceBundle.LANGUAGES[i].getLanguage().equals(current.getLanguage())) {
                languages.setSelectedIndex(i);
            }
        }
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.add(new JLabel(msg.getString("dialog.language.choose")), BorderLayout.NORTH);
        center.add(languages, BorderLayout.CENTER);
        UIToolkit.layOutDialog(this, center, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Locale chosen = languages.getSelectedValue();
                // The dialog is closed first. With no row selected, OK just closes it and leaves
                // the language unchanged.
                dispose();
                if (chosen != null) {
                    setLanguage(chosen);
                }
            }
        });
    }

    /** Switches the program to this language and has everything relabel (903). */
    public static void setLanguage(Locale locale) {
        // The bundle is switched before 903 is dispatched, so listeners that relabel on that event
        // read their strings in the new language.
        HCResourceBundle.setLanguage(locale);
        Settings.getInstance().setLocale(locale);
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(903));
    }
}
