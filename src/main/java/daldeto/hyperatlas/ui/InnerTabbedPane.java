/*
 * Builds one map's side-column tabs and keeps their titles in the current language: disc maps 1
 * and 2 get a legend and an options tab, every other map one class legend tab, and the pane
 * registers with the dispatcher so event 903 retitles them.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;

import java.awt.Font;

import javax.swing.JTabbedPane;

/**
 * The tabs of a frameset's side column: the map's legend, and its options for the disc maps
 * (1, 2).
 */
class InnerTabbedPane extends JTabbedPane implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    InnerTabbedPane(int mapIndex) {
        setFont(new Font("Dialog", Font.PLAIN, 10));
        if (mapIndex == 1 || mapIndex == 2) {
            addTab(HCResourceBundle.getInstance().getString("label.legend"), new DiscLegend(mapIndex));
            addTab(HCResourceBundle.getInstance().getString("label.options"), new DiscOptions(mapIndex));
        } else {
            addTab(HCResourceBundle.getInstance().getString("label.legend"), new ClassLegend(mapIndex));
        }
        Dispatcher.getInstance().addListener(this);
    }

    /** 903: the tab titles in the new language. */
    public void fireEvent(GlobalEvent event) {
        // Titles are set by position: tab 0 is always the legend, and tab 1 exists only for the
        // disc maps, hence the tab count check.
        if (event.getId() == 903) {
            setTitleAt(0, HCResourceBundle.getInstance().getString("label.legend"));
            if (getTabCount() > 1) {
                setTitleAt(1, HCResourceBundle.getInstance().getString("label.options"));
            }
        }
    }
}
