package daldeto.hyperatlas.ui.components;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.ZoomIndexedEvent;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The zoom bar under a map: its value is the zoom factor. Moving it sends ZoomIndexedEvent 503 to
 * the current map; it follows the zoom factor in Settings when the zoom changes elsewhere (201, 12).
 */
public class HCZoomSlider extends JSlider implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    /** True while the value is set from Settings, so that no event is sent back. */
    private boolean updating = false;

    public HCZoomSlider() {
        super(Settings.getInstance().getCurrentMinZoomFactor(),
              Settings.getInstance().getCurrentMaxZoomFactor(),
              (int) Math.round(Settings.getInstance().getZoomFactor()));
        setOpaque(false);
        setMajorTickSpacing(5);
        setMinorTickSpacing(1);
        setPaintTicks(true);
        setSnapToTicks(true);
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                slider_stateChanged();
            }
        });
        Dispatcher.getInstance().addListener(this);
    }

    /** Sends the zoom once the user lets the knob go. */
    void slider_stateChanged() {
        if (updating || getValueIsAdjusting()) {
            return;
        }
        if (getValue() != (int) Math.round(Settings.getInstance().getZoomFactor())) {
            Dispatcher.getInstance().dispatchEvent(
                new ZoomIndexedEvent(Settings.getInstance().getCurrentMapIndex(), getValue()));
        }
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 12:
            case 201:
                updating = true;
                setMinimum(Settings.getInstance().getCurrentMinZoomFactor());
                setMaximum(Settings.getInstance().getCurrentMaxZoomFactor());
                setValue((int) Math.round(Settings.getInstance().getZoomFactor()));
                updating = false;
                break;
            default:
                break;
        }
    }
}
