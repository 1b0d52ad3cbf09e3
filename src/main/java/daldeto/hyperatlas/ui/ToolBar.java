package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.ui.components.HCButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToolBar;

/**
 * The main window's toolbar: open a data file, save the map, zoom in and out on the current map.
 */
public class ToolBar extends JToolBar {
    private static final long serialVersionUID = 1L;

    public ToolBar() {
        setFloatable(false);
        addButton("Open", "menu.file.open", "/icons/open-16x16.png");
        addButton("SaveAs", "menu.file.saveMapAs", "/icons/saveAs-16x16.png");
        addButton("ZoomIn", "menu.view.zoomin", "/icons/zoomIn-16x16.png");
        addButton("ZoomOut", "menu.view.zoomout", "/icons/zoomOut-16x16.png");
    }

    private void addButton(String command, final String key, String icon) {
        HCButton button = new HCButton(command, HCResourceBundle.getInstance().getString(key), icon);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // its own handling, which a subclass's toolBar_actionPerformed does not replace
                ToolBar.this.dispatchCommand(e);
            }
        });
        // the status-bar tip of the menu item the button repeats, as the menu shows it (500)
        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                Dispatcher.getInstance().dispatchEvent(
                    new MessageEvent(500, HCResourceBundle.getInstance().getString("message." + key)));
            }

            public void mouseExited(MouseEvent e) {
                Dispatcher.getInstance().dispatchEvent(new MessageEvent(500));
            }
        });
        add(button);
    }

    /** Sends the event of the button's command, as the menu item of the same name does. */
    protected void toolBar_actionPerformed(ActionEvent e) {
        dispatchCommand(e);
    }

    private void dispatchCommand(ActionEvent e) {
        int map = Settings.getInstance().getCurrentMapIndex();
        switch (e.getActionCommand()) {
            case "Open":
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(601));
                break;
            case "SaveAs":
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(602));
                break;
            case "ZoomIn":
                Dispatcher.getInstance().dispatchEvent(new IndexedEvent(501, map));
                break;
            case "ZoomOut":
                Dispatcher.getInstance().dispatchEvent(new IndexedEvent(502, map));
                break;
            default:
                break;
        }
    }
}
