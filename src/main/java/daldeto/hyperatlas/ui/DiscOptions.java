/*
 * Builds the options panel of one disc map: a color combo box and two sliders, for disc size and
 * disc transparency, each writing its choice into the map's entry in Settings and then dispatching
 * an IndexedEvent for that map so it and its legend redraw. As a global listener the panel
 * re-reads color and size from Settings on event 12 and rebuilds itself entirely on event 903.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.components.HCColorComboBox;
import daldeto.hyperatlas.ui.components.HCColorPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel contenant les options relatives aux cercles proportionnels
 *
 */
public class DiscOptions
    extends Options
    implements IGlobalEventListener {
  private static final long serialVersionUID = 5563965670849165959L;
  protected Dispatcher eventDispatcher = Dispatcher.getInstance();
  protected OptionLabel labelColor;
  // Liste deroulante des couleurs
  protected HCColorComboBox comboColors;
  // Nombre de couleurs choisissables dans la palette
  protected int maxColorChoicePerHue = 5;
  DiameterSlider slider;
  TransparancySlider tSlider;

  static Logger _log = HCLoggerFactory.getInstance().getLogger(DiscOptions.class.
      getName());

  /** Creates the disc options panel */
  public DiscOptions(int mapIndex) {
    super(mapIndex);
    build();
    // Module d'evenements
    Dispatcher.getInstance().addListener(this);
  } // ()

  private void build() {
    // Construction de la palette de couleurs
    int[] colors = new int[] {0, 1, 2, 3, 4, 9, 10};
    comboColors = new HCColorComboBox(colors, maxColorChoicePerHue);
    comboColors.setPreferredSize(new Dimension(90, 20));
    // The stored color is preselected before the listener is attached, so this initial selection
    // dispatches nothing.
    comboColors.setSelectedColor(Settings.getInstance().getMap(mapIndex).
                                 getDiscColor());
    comboColors.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        discColorChoice_actionPerformed();
      }
    });
    labelColor = new OptionLabel(HCResourceBundle.getInstance().getString(
        "label.disc.option.color"));
    add(labelColor);
    add(comboColors);
    // disc size
    slider = new DiameterSlider(mapIndex);
    slider.setSlider();
    add(new OptionLabel(HCResourceBundle.getInstance().getString(
        "label.disc.option.size")));
    add(slider);
    // disc transparency
    tSlider = new TransparancySlider(mapIndex);
    tSlider.setSlider();
    add(new OptionLabel(HCResourceBundle.getInstance().getString(
        "label.disc.option.transparency")));
    add(tSlider);
  }

  /**
   * Event 12 re-syncs the color and size controls only; 903 discards every child and builds new
   * ones from current Settings and resource strings.
   */
  public void fireEvent(GlobalEvent event) {
    switch (event.getId()) {
      case 12:
        comboColors.setSelectedColor(Settings.getInstance().getMap(mapIndex).
                                     getDiscColor());
        slider.setSlider();
        break;
      case 903:
        removeAll();
        build();
        revalidate();
        repaint();
        break;
    }
  } // fireEvent(GlobalEvent)

  // Assigne une couleur a la carte, dans le cas de la Carte a symbole
  // proportionnel
  protected void discColorChoice_actionPerformed() {
    Color discColor = ( (HCColorPanel) comboColors.getSelectedItem()).
        getColor();
    Settings.getInstance().getMap(mapIndex).setDiscColor(discColor);
    // DiscLegend answers 403 for this map with a repaint, which reads the new color.
    eventDispatcher.dispatchEvent(new IndexedEvent(403,
        mapIndex));
   }

  /////////////////////////////////////////////////////////////////////
  // Internal classes
  protected class DiameterSlider
      extends JSlider {

    private static final long serialVersionUID = 5829526995112908099L;
    private int lastValue;
    private int mapIndex;

    DiameterSlider(int mapIndex) {
      // Range 0 to 100 maps to disc sizes 0.0 to 1.0 in steps of 0.01; the initial 100 is replaced
      // by setSlider.
      super(0, 100, 100);
      this.mapIndex = mapIndex;
      lastValue = INIT_DIAMETER_SLIDER_VALUE;
      setMajorTickSpacing(50);
      setMinorTickSpacing(25);
      setPaintTicks(true);
      setOpaque(false);
      setPreferredSize(new Dimension(90, 45));

      Dictionary dico = new Hashtable();
      dico.put(new Integer(0), new Label("0"));
      dico.put(new Integer(50), new Label("\u00BD")); // 1/2
      dico.put(new Integer(100), new Label("1"));
      createStandardLabels(50, 50);
      setLabelTable(dico);
      setPaintLabels(true);
      addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          thisStateChanged();
        }
      });
    }

    /**
     * A value is committed only when a change event repeats the previous one, as when a drag ends
     * and the model clears its adjusting flag. Dragging from 100 to 80 records each new value; the
     * closing event with 80 stores 0.8, dispatches 610 for this map and rearms the check with -1.
     */
    void thisStateChanged() {
      if (getValue() == lastValue) {
        Settings.getInstance().getMap(this.mapIndex).setDiscSize(new Float(getValue()) /
            new Float(100.0F));
        Dispatcher.getInstance().dispatchEvent(new IndexedEvent(610, mapIndex));
        lastValue = INIT_DIAMETER_SLIDER_VALUE;
      }
      else {
        lastValue = getValue();
      }
    }

    /**
     * Sentinel outside 0..100, so it never equals a slider value; as a constant it already holds
     * -1 when the constructor runs.
     */
    private final int INIT_DIAMETER_SLIDER_VALUE = -1;

    /**
     * setValue may fire a change event that records the programmatic value; resetting lastValue
     * afterward keeps it from pairing with the next user change. A stored 0.75 gives 75, the cast
     * truncating.
     */
    protected void setSlider() {
      setValue( (int) (Settings.getInstance().getMap(mapIndex).
                       getDiscSize() * 100.0f));
      lastValue = INIT_DIAMETER_SLIDER_VALUE;
    }

    private class Label
        extends JLabel {
      private static final long serialVersionUID = 2298289430710883101L;

      Label() {
        this.setFont(font);
      }

      Label(String text) {
        super(text);
        this.setFont(font);
      }

      /**
       * Field initializers run before each constructor body, so font is set when setFont uses it.
       */
      Font font = new Font("Dialog", Font.BOLD, 10);
    }
  }

  protected class TransparancySlider
      extends JSlider {

    private static final long serialVersionUID = 6039447338851562586L;
    private int lastValue;
    private int mapIndex;

    TransparancySlider(int mapIndex) {
      super(0, 100, 100);
      this.mapIndex = mapIndex;
      lastValue = INIT_DIAMETER_SLIDER_VALUE;
      setMajorTickSpacing(50);
      setMinorTickSpacing(25);
      setPaintTicks(true);
      setOpaque(false);
      setPreferredSize(new Dimension(90, 45));

      Dictionary dico = new Hashtable();
      dico.put(new Integer(0), new Label("0"));
      dico.put(new Integer(50), new Label("\u00BD")); // 1/2
      dico.put(new Integer(100), new Label("1"));
      createStandardLabels(50, 50);
      setLabelTable(dico);
      setPaintLabels(true);
      addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          thisStateChanged();
        }
      });
    }

    /**
     * Same commit rule as DiameterSlider, but 60 becomes the map's disc transparency 0.6, which
     * DiscMap uses as the alpha of its disc composite.
     */
    void thisStateChanged() {
      if (getValue() == lastValue) {
        Settings.getInstance().getMap(this.mapIndex).
            setDiscTransparancy(new Float(getValue()) /
                                new Float(100.0F));
        Dispatcher.getInstance().dispatchEvent(new IndexedEvent(610,
            this.mapIndex));
        lastValue = INIT_DIAMETER_SLIDER_VALUE;
      }
      else {
        lastValue = getValue();
      }
    }

    private final int INIT_DIAMETER_SLIDER_VALUE = -1;

    protected void setSlider() {
      setValue( (int)
               (Settings.getInstance().getMap(mapIndex).getDiscTransparancy() *
                100.0f));
      lastValue = INIT_DIAMETER_SLIDER_VALUE;
    }

    private class Label
        extends JLabel {
      private static final long serialVersionUID = 6161222600264737765L;

      Label() {
        this.setFont(font);
      }

      Label(String text) {
        super(text);
        this.setFont(font);
      }

      Font font = new Font("Dialog", Font.BOLD, 10);
    }
  }
}
