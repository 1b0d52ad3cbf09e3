/*
 * Builds the HyperSmooth parameter form as label-over-field rows on a GridBagLayout and keeps
 * HSSettings in step with it both ways. User changes go through the listeners, which store the
 * value and send its event. Global events push values the other way: setLabels rebuilds the texts,
 * showSettings copies stored settings into the fields, and refreshStocks refills the stock lists
 * from the current data. The refreshing flag marks the rebuilds the panel does itself, so the
 * combo listeners skip the selection changes those rebuilds cause. It registers with the
 * Dispatcher only at the end of the constructor, after every field exists.
 */
package daldeto.hypersmooth.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The HyperSmooth parameter panel: smoothing function, resolution, span, span 2, numerator and
 * denominator stocks. Each change is stored in HSSettings and announced with its HSGlobalEvent:
 * 30001 function, 30003 resolution, 30004 span, 30005 span 2, 30006 numerator, 30007
 * denominator. The stock lists follow the data (events 12 and 1280).
 */
public class HSParameterPanel extends JPanel implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    /** the choices of the resolution, as HSSettings reads them */
    static final String[] RESOLUTIONS = { "100%", "75%", "50%", "25%" };

    private final JComboBox functionCombo = new JComboBox();
    private final JComboBox resolutionCombo = new JComboBox(RESOLUTIONS);
    private final JSpinner spanSpinner;
    private final JSpinner span2Spinner;
    private final JComboBox numeratorCombo = new JComboBox();
    private final JComboBox denominatorCombo = new JComboBox();
    /**
     * Stock IDs in the order the numerator and denominator lists show them, so list index i is
     * stockIDs[i].
     */
    private String[] stockIDs = new String[0];
    /**
     * True only while setLabels or refreshStocks rebuild lists, whose item adds and removals fire
     * the combo listeners.
     */
    private boolean refreshing = false;
    /** each field's label and its text key, relabelled on 903 */
    private final HashMap<JLabel, String> labels = new HashMap<JLabel, String>();

    static Logger _log = HCLoggerFactory.getInstance().getLogger(HSParameterPanel.class.getName());

    public HSParameterPanel() {
        super(new GridBagLayout());
        // setLabels runs before the rows are added, so here it only fills the function list and
        // selects the stored index; the labels map is still empty.
        HSSettings settings = HSSettings.getInstance();
        setLabels();
        // Stores the function name in the current language for the index setLabels just selected.
        settings.setSpatialFunctionName((String) functionCombo.getSelectedItem());
        resolutionCombo.setSelectedItem(settings.getSpatialResolutionName());
        // SpinnerNumberModel rejects a start value outside 1 to 10000 with
        // IllegalArgumentException, so a stored span out of that range fails the constructor.
        spanSpinner = new JSpinner(new SpinnerNumberModel(settings.getSpatialSpanValue(), 1, 10000, 10));
        span2Spinner = new JSpinner(new SpinnerNumberModel(settings.getSpatialSpan2Value(), 1, 10000, 10));

        // add puts each label at gridy row*2 and its field at row*2+1, so rows 0 to 5 fill gridy 0
        // to 11.
        add("label.parameters.function", functionCombo, 0);
        add("label.parameters.resolution", resolutionCombo, 1);
        add("label.parameters.span", spanSpinner, 2);
        add("label.parameters.span2", span2Spinner, 3);
        add("label.parameters.numerator", numeratorCombo, 4);
        add("label.parameters.denominator", denominatorCombo, 5);
        // The empty label at gridy 12 takes all the spare height through weighty 1, which keeps
        // the six rows packed at the top.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 12;
        filler.weighty = 1;
        add(new JLabel(), filler);

        functionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (refreshing)
                    return;
                // The selected position is stored both as an index and as its decimal string code,
                // for example the third entry gives 2 and "2".
                HSSettings.getInstance().setSpatialFunctionIndex(functionCombo.getSelectedIndex());
                HSSettings.getInstance().setSpatialFunctionCode(String.valueOf(functionCombo.getSelectedIndex()));
                HSSettings.getInstance().setSpatialFunctionName((String) functionCombo.getSelectedItem());
                send(30001);
            }
        });
        resolutionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HSSettings.getInstance().setSpatialResolutionIndex(resolutionCombo.getSelectedIndex());
                HSSettings.getInstance().setSpatialResolutionName((String) resolutionCombo.getSelectedItem());
                send(30003);
            }
        });
        spanSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                HSSettings.getInstance().setSpatialSpanValue(((Number) spanSpinner.getValue()).intValue());
                send(30004);
            }
        });
        span2Spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                HSSettings.getInstance().setSpatialSpan2Value(((Number) span2Spinner.getValue()).intValue());
                send(30005);
            }
        });
        numeratorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // removeAllItems leaves no selection (index -1); this guard keeps that state out
                // of HSSettings.
                if (refreshing || numeratorCombo.getSelectedIndex() < 0)
                    return;
                HSSettings.getInstance().setSpatialIndicatorNumeratorIndex(numeratorCombo.getSelectedIndex());
                HSSettings.getInstance().setSpatialIndicatorNumeratorName((String) numeratorCombo.getSelectedItem());
                send(30006);
            }
        });
        denominatorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (refreshing || denominatorCombo.getSelectedIndex() < 0)
                    return;
                HSSettings.getInstance().setSpatialIndicatorDenominatorIndex(denominatorCombo.getSelectedIndex());
                HSSettings.getInstance().setSpatialIndicatorDenominatorName((String) denominatorCombo.getSelectedItem());
                send(30007);
            }
        });
        // The stock lists are filled with refreshing set, so the initial selection sends no 30006
        // or 30007.
        refreshStocks();
        Dispatcher.getInstance().addListener(this);
    }

    private void add(String key, JComponent field, int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row * 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(6, 4, 0, 4);
        // The key is kept with the label so setLabels can look up its text again when the language
        // changes.
        JLabel label = new JLabel(HSResourceBundle.getInstance().getString(key));
        labels.put(label, key);
        add(label, c);
        c.gridy = row * 2 + 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 4, 0, 4);
        add(field, c);
    }

    /** The panel's texts in the current language; the function list keeps its choice. */
    private void setLabels() {
        HSResourceBundle msg = HSResourceBundle.getInstance();
        setBorder(BorderFactory.createTitledBorder(msg.getString("label.parameters.title")));
        for (java.util.Map.Entry<JLabel, String> e : labels.entrySet())
            e.getKey().setText(msg.getString(e.getValue()));
        refreshing = true;
        functionCombo.removeAllItems();
        // The function list always has three entries, keys function.0 to function.2, so a stored
        // index must be 0 to 2.
        for (int f = 0; f <= 2; f++)
            functionCombo.addItem(msg.getString("label.parameters.function." + f));
        functionCombo.setSelectedIndex(HSSettings.getInstance().getSpatialFunctionIndex());
        refreshing = false;
    }

    private void send(int id) {
        Dispatcher.getInstance().dispatchEvent(new HSGlobalEvent(id));
    }

    /**
     * Fills the numerator and denominator lists with the stocks of the data, in the data's
     * order (the index is the data set the computing server smooths), keeping the chosen indexes.
     */
    private void refreshStocks() {
        // Clearing both lists fires their listeners; refreshing makes them return at once.
        refreshing = true;
        numeratorCombo.removeAllItems();
        denominatorCombo.removeAllItems();
        InputQueries input = Settings.getInput();
        if (input != null) {
            try {
                Settings s = Settings.getInstance();
                stockIDs = input.getStockIDs(s.getProjectID());
                for (int i = 0; i < stockIDs.length; i++) {
                    String name = stockIDs[i];
                    try {
                        // If a stock has no name in this study area and locale, the list shows its
                        // ID instead.
                        name = input.getStockName(s.getStudyAreaCode(), stockIDs[i], s.getLocale());
                    } catch (Exception e) {
                        _log.debug("no name for stock " + stockIDs[i]);
                    }
                    numeratorCombo.addItem(name);
                    denominatorCombo.addItem(name);
                }
            } catch (Exception e) {
                // If reading the IDs fails, the lists keep what was added before the failure,
                // possibly nothing.
                _log.warn("no stocks: " + e);
            }
        }
        HSSettings settings = HSSettings.getInstance();
        // Stored indexes are kept when still in range and otherwise reset to the first stock; for
        // example a numerator index of 5 with three stocks becomes 0.
        select(numeratorCombo, settings.getSpatialIndicatorNumeratorIndex());
        select(denominatorCombo, settings.getSpatialIndicatorDenominatorIndex());
        // With empty lists the selected index is -1, so index 0 and a null name are stored.
        settings.setSpatialIndicatorNumeratorIndex(Math.max(0, numeratorCombo.getSelectedIndex()));
        settings.setSpatialIndicatorNumeratorName((String) numeratorCombo.getSelectedItem());
        settings.setSpatialIndicatorDenominatorIndex(Math.max(0, denominatorCombo.getSelectedIndex()));
        settings.setSpatialIndicatorDenominatorName((String) denominatorCombo.getSelectedItem());
        refreshing = false;
    }

    private static void select(JComboBox combo, int index) {
        if (combo.getItemCount() > 0)
            combo.setSelectedIndex(index < combo.getItemCount() ? index : 0);
    }

    /** The function, resolution and spans HSSettings holds (an opened workspace sets them). */
    private void showSettings() {
        HSSettings settings = HSSettings.getInstance();
        // refreshing is false here, so the listeners treat these selections as the user's: they
        // store them and send their events.
        functionCombo.setSelectedIndex(settings.getSpatialFunctionIndex());
        // A stored resolution index of -1 shows the first choice, "100%".
        resolutionCombo.setSelectedIndex(Math.max(0, settings.getSpatialResolutionIndex()));
        spanSpinner.setValue(settings.getSpatialSpanValue());
        span2Spinner.setValue(settings.getSpatialSpan2Value());
    }

    public void fireEvent(GlobalEvent event) {
        // On 903 the labels are rebuilt first, and the stock lists are then refilled so the stock
        // names also follow the new locale.
        if (event.getId() == 903)
            setLabels();
        // On 12 the stored function, resolution and spans are shown before the stock lists are
        // refilled from the new data.
        if (event.getId() == 12)
            showSettings();
        if (event.getId() == 12 || event.getId() == 1280 || event.getId() == 903)
            refreshStocks();
    }
}
