package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.components.HCPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * The HyperAtlas parameter panel: study area, numerator and denominator stocks, elementary zoning
 * and medium (deviation) zoning of the data in Settings.getInput(). A choice is stored in
 * Settings, then 1280 (parameters changed) and 12 (redraw) make every map and legend update. The
 * lists are refilled on 1280 and 12; codes the data does not know (a new file) are replaced by
 * defaults: the first area, the first and second stocks, the elementary zoning and the zoning
 * just above it.
 */
public class ParameterPanel extends HCPanel implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(ParameterPanel.class.getName());

    private static final String[] KEYS = { "label.parameters.studyArea", "label.parameters.numerator",
        "label.parameters.denominator", "label.parameters.elementaryZoning", "label.parameters.mediumZoning" };

    static final int AREA = 0, NUMERATOR = 1, DENOMINATOR = 2, ELEMENTARY = 3, MEDIUM = 4;

    private JLabel[] labels = new JLabel[KEYS.length];
    private JComboBox[] combos = new JComboBox[KEYS.length];
    /** The codes shown in each combo, in its order. */
    private String[][] codes = new String[KEYS.length][0];
    /** True while the combos are refilled, so that no choice is reported. */
    private boolean filling = false;

    public ParameterPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(HCResourceBundle.getInstance().getString("label.parameters")),
            BorderFactory.createEmptyBorder(2, 4, 4, 4)));
        setPreferredSize(new Dimension(190, 300));
        for (int i = 0; i < KEYS.length; i++) {
            labels[i] = new JLabel(HCResourceBundle.getInstance().getString(KEYS[i]));
            labels[i].setFont(new Font("Dialog", Font.BOLD, 10));
            labels[i].setAlignmentX(Component.LEFT_ALIGNMENT);
            combos[i] = new JComboBox();
            combos[i].setFont(new Font("Dialog", Font.PLAIN, 10));
            combos[i].setAlignmentX(Component.LEFT_ALIGNMENT);
            combos[i].setMaximumSize(new Dimension(180, 22));
            combos[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    combo_actionPerformed();
                }
            });
            add(labels[i]);
            add(combos[i]);
            add(Box.createVerticalStrut(6));
        }
        refill();
        Dispatcher.getInstance().addListener(this);
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 12:
            case 1280:
                if (refill()) {
                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
                }
                break;
            case 104:
                // a map browsed the zonings: shown here, and told as a choice made here
                refill();
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
                break;
            case 903:
                for (int i = 0; i < KEYS.length; i++) {
                    labels[i].setText(HCResourceBundle.getInstance().getString(KEYS[i]));
                }
                setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(HCResourceBundle.getInstance().getString("label.parameters")),
                    BorderFactory.createEmptyBorder(2, 4, 4, 4)));
                // the names of the data in the new language, when the data has them
                refill();
                break;
            default:
                break;
        }
    }

    /** Stores the chosen codes in Settings and tells every map. */
    void combo_actionPerformed() {
        if (filling) {
            return;
        }
        int elementary = combos[ELEMENTARY].getSelectedIndex();
        String[] zonings = codes[ELEMENTARY];
        Settings s = Settings.getInstance();
        s.setStudyAreaCode(selected(AREA));
        s.setNumeratorCode(selected(NUMERATOR));
        s.setDenominatorCode(selected(DENOMINATOR));
        if (elementary >= 0) {
            s.setElementaryZoning(elementary, zonings[elementary], (String) combos[ELEMENTARY].getSelectedItem());
        }
        // the medium zonings are the ones above the elementary zoning: keep the chosen one when it
        // still is, else take the one just above
        String medium = selected(MEDIUM);
        int mediumRank = indexOf(zonings, medium);
        if (mediumRank < 0 || mediumRank >= elementary) {
            mediumRank = elementary - 1;
        }
        s.setMediumDeviation(Math.max(mediumRank, 0), mediumRank >= 0 ? zonings[mediumRank] : null);
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
    }

    /**
     * Refills the lists from the data and selects the codes of Settings; unknown codes are
     * replaced by the defaults.
     * @return true when Settings was changed
     */
    boolean refill() {
        InputQueries input = Settings.getInput();
        Settings s = Settings.getInstance();
        filling = true;
        boolean changed = false;
        try {
            String project = s.getProjectID();
            Locale locale = HCResourceBundle.getInstance().getLocale();
            String[] areas = new String[0], stocks = new String[0], zonings = new String[0];
            if (input != null) {
                areas = input.getAreaIDs(project);
                stocks = input.getStockIDs(project);
                zonings = input.getSortedZonningIDs(project);
            }
            String area = pick(areas, s.getStudyAreaCode(), 0);
            String numerator = pick(stocks, s.getNumeratorCode(), 0);
            String denominator = pick(stocks, s.getDenominatorCode(), 1);
            String elementary = pick(zonings, s.getElementaryZoningCode(), zonings.length - 1);
            int elementaryRank = indexOf(zonings, elementary);
            String[] mediums = new String[Math.max(elementaryRank, 0)];
            System.arraycopy(zonings, 0, mediums, 0, mediums.length);
            String medium = pick(mediums, s.getMediumDeviationCode(), mediums.length - 1);

            changed = differs(area, s.getStudyAreaCode()) || differs(numerator, s.getNumeratorCode())
                || differs(denominator, s.getDenominatorCode()) || differs(elementary, s.getElementaryZoningCode())
                || differs(medium, s.getMediumDeviationCode())
                || (elementaryRank >= 0 && elementaryRank != s.getElementaryZoningIndex());
            if (changed) {
                s.setStudyAreaCode(area);
                s.setNumeratorCode(numerator);
                s.setDenominatorCode(denominator);
                s.setElementaryZoning(Math.max(elementaryRank, 0), elementary, null);
                s.setMediumDeviation(Math.max(indexOf(zonings, medium), 0), medium);
            }

            String[] names = new String[areas.length];
            for (int i = 0; i < areas.length; i++) {
                names[i] = input.getAreaName(project, areas[i], locale);
            }
            fill(AREA, areas, names, area);
            names = new String[stocks.length];
            for (int i = 0; i < stocks.length; i++) {
                names[i] = input.getStockName(project, stocks[i], locale);
            }
            fill(NUMERATOR, stocks, names, numerator);
            fill(DENOMINATOR, stocks, names, denominator);
            names = new String[zonings.length];
            for (int i = 0; i < zonings.length; i++) {
                names[i] = input.getZoningName(project, zonings[i], locale);
            }
            fill(ELEMENTARY, zonings, names, elementary);
            String[] mediumNames = new String[mediums.length];
            System.arraycopy(names, 0, mediumNames, 0, mediums.length);
            fill(MEDIUM, mediums, mediumNames, medium);
        } catch (Exception e) {
            _log.error("Can not read the parameters of the data", e);
        } finally {
            filling = false;
        }
        return changed;
    }

    private void fill(int combo, String[] ids, String[] names, String selected) {
        combos[combo].removeAllItems();
        for (int i = 0; i < names.length; i++) {
            combos[combo].addItem(names[i] == null || names[i].length() == 0 ? ids[i] : names[i]);
        }
        codes[combo] = ids;
        combos[combo].setSelectedIndex(indexOf(ids, selected));
    }

    private String selected(int combo) {
        int i = combos[combo].getSelectedIndex();
        return i < 0 ? null : codes[combo][i];
    }

    /** code when ids hold it, else ids[fallback] (clamped), else null. */
    static String pick(String[] ids, String code, int fallback) {
        if (indexOf(ids, code) >= 0) {
            return code;
        }
        if (ids.length == 0) {
            return null;
        }
        return ids[Math.max(0, Math.min(fallback, ids.length - 1))];
    }

    private static int indexOf(String[] ids, String code) {
        for (int i = 0; code != null && i < ids.length; i++) {
            if (code.equals(ids[i])) {
                return i;
            }
        }
        return -1;
    }

    private static boolean differs(String a, String b) {
        return a == null ? b != null : !a.equals(b);
    }
}
