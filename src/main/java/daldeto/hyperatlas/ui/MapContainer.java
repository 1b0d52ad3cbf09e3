package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.ui.components.IndexedPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The map side of a frameset: a title bar with the map's title and the maximize/restore button,
 * then the map and the bottom strip the frameset adds.
 */
class MapContainer extends IndexedPanel implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    private JLabel titleLabel;

    MapContainer(int mapIndex, String title, JButton button) {
        super(mapIndex);
        setLayout(new BorderLayout());
        titleLabel = new JLabel(title);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        JPanel titleBar = new JPanel(new BorderLayout());
        titleBar.setOpaque(false);
        titleBar.add(titleLabel, BorderLayout.CENTER);
        titleBar.add(button, BorderLayout.EAST);
        add(titleBar, BorderLayout.NORTH);
        Dispatcher.getInstance().addListener(this);
    }

    /** 903: the title in the new language. */
    public void fireEvent(GlobalEvent event) {
        if (event.getId() == 903) {
            titleLabel.setText(Settings.getInstance().getMap(mapIndex).getTitle());
        }
    }
}
