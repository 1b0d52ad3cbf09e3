package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.misc.Util;
import daldeto.hyperatlas.ui.components.IndexedPanel;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Information on the unit under the mouse (Settings.getCurrentHCUnit()): its name, numerator,
 * denominator and ratio. Refreshed on GlobalEvent 501, and with the new values on 104, 1280 and
 * 903; empty when there is no current unit.
 */
class Details extends IndexedPanel implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    private static final String[] KEYS = { "label.details.name", "label.details.numerator",
        "label.details.denominator", "label.details.ratio" };

    private JLabel[] names = new JLabel[KEYS.length];
    private JLabel[] values = new JLabel[KEYS.length];

    Details(int mapIndex) {
        super(mapIndex);
        setOpaque(false);
        setLayout(new GridLayout(KEYS.length, 2, 4, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        Font font = new Font("Dialog", Font.PLAIN, 10);
        for (int i = 0; i < KEYS.length; i++) {
            names[i] = new JLabel(HCResourceBundle.getInstance().getString(KEYS[i]));
            names[i].setFont(font.deriveFont(Font.BOLD));
            values[i] = new JLabel(" ");
            values[i].setFont(font);
            add(names[i]);
            add(values[i]);
        }
        Dispatcher.getInstance().addListener(this);
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 104:
            case 1280:
                refreshUnit();
                break;
            case 501:
                showUnit(Settings.getInstance().getCurrentHCUnit());
                break;
            case 903:
                for (int i = 0; i < KEYS.length; i++) {
                    names[i].setText(HCResourceBundle.getInstance().getString(KEYS[i]));
                }
                refreshUnit();
                break;
            default:
                break;
        }
    }

    /** Shows the unit under the mouse as the current parameters and language give it. */
    private void refreshUnit() {
        HCUnit current = Settings.getInstance().getCurrentHCUnit();
        if (current != null) {
            Settings.getInstance().setCurrentHCUnit(HCUnitRepository.getInstance().getUnit(current.getID()));
        }
        showUnit(Settings.getInstance().getCurrentHCUnit());
    }

    /** Fills the values with this unit's, or blanks them when unit is null. */
    void showUnit(HCUnit unit) {
        if (unit == null) {
            for (int i = 0; i < values.length; i++) {
                values[i].setText(" ");
            }
        } else {
            values[0].setText(unit.getName());
            values[0].setToolTipText(unit.getName());
            values[1].setText(format(unit.getNumerator()));
            values[2].setText(format(unit.getDenominator()));
            values[3].setText(format(unit.getRatio()));
        }
    }

    /** The text of a value, e.g. 1234.56 gives 1235 and 0.012345 gives 0.0123. */
    private static String format(float value) {
        return Util.toUserFriendlyString(value, Util.getSignificance(value));
    }
}
