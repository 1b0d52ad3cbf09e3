package daldeto.hyperatlas;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IMessageEventListener;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.ui.ToolBar;
import daldeto.hyperatlas.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The main window: the toolbar, the parameter panel, one tab per map and the status bar.
 * HyperAtlas and HyperSmooth are two instances of it.
 */
public class DaldeTo extends JFrame implements IGlobalEventListener, IMessageEventListener {
    private static final long serialVersionUID = 1L;

    private final boolean hypersmooth;
    private ToolBar toolBar;
    private JPanel parameterPanel;
    private JTabbedPane tabs;
    private JLabel statusBar;

    public DaldeTo(boolean hypersmooth) {
        this.hypersmooth = hypersmooth;
        setTitle(HCResourceBundle.getInstance().getString(hypersmooth ? "application.title.hypersmooth" : "application.title"));
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(new Dimension(1100, 760));

        toolBar = new ToolBar();
        parameterPanel = new JPanel(new BorderLayout());
        tabs = new JTabbedPane();
        statusBar = new JLabel(" ");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

        JPanel center = new JPanel(new BorderLayout());
        center.add(parameterPanel, BorderLayout.WEST);
        center.add(tabs, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        Dispatcher.getInstance().addListener(this);
        centerComponent(this);
    }

    public static void centerComponent(Component c) {
        UIToolkit.centerComponent(c);
    }

    public boolean isHypersmooth() {
        return hypersmooth;
    }

    /** The text the status bar shows now. */
    public String getStatusText() {
        return statusBar.getText().trim();
    }

    /** 500 sets the status-bar tip (no text clears it); 501 shows the text in a message dialog. */
    public void fireEvent(MessageEvent event) {
        switch (event.getId()) {
            case 500:
                statusBar.setText(event.getText() == null ? " " : event.getText());
                break;
            case 501:
                JOptionPane.showMessageDialog(this, event.getText(), getTitle(), event.getLevel());
                break;
            default:
                break;
        }
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 12:
            case 302:
            case 303:
                toolBar.setVisible(Settings.getInstance().isToolbarDisplayed());
                parameterPanel.setVisible(Settings.getInstance().isParameterPanelDisplayed());
                break;
            default:
                break;
        }
    }
}
