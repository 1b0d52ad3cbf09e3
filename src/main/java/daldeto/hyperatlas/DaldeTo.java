package daldeto.hyperatlas;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IMessageEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.ui.Frameset;
import daldeto.hyperatlas.ui.ParameterPanel;
import daldeto.hyperatlas.io.HCFileInput;
import daldeto.hyperatlas.io.HCURLInput;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.io.InvalidDataSourceException;
import daldeto.hyperatlas.io.InvalidProjectException;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.ToolBar;
import daldeto.hyperatlas.ui.UIToolkit;
import daldeto.hyperatlas.ui.components.HCFileChooser;
import daldeto.hyperatlas.ui.components.HCFileNameFilter;
import daldeto.hyperatlas.ui.components.HCMenuBar;
import daldeto.hyperatlas.ui.components.DisplayOptionsDialog;
import daldeto.hyperatlas.ui.components.LanguageDialog;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.ui.GeoServerDialog;
import daldeto.hypersmooth.ui.HSParameterPanel;
import daldeto.hypersmooth.ui.HSToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * The main window: the toolbar, the parameter panel, one tab per map and the status bar.
 * HyperAtlas and HyperSmooth are two instances of it.
 */
public class DaldeTo extends JFrame implements IGlobalEventListener, IMessageEventListener {
    private static final long serialVersionUID = 1L;

    private ToolBar toolBar;
    private JPanel parameterPanel;
    private JTabbedPane tabs;
    private JLabel statusBar;

    /** The framesets (map indexes) of each instance, one tab each. */
    static final int[] HYPERATLAS_MAPS = { 0, 1, 2, 3, 4, 5, 6, 7 };
    static final int[] HYPERSMOOTH_MAPS = { 8, 9, 10, 12, 13 };

    public DaldeTo(boolean hypersmooth) {
        setTitle(HCResourceBundle.getInstance().getString(hypersmooth ? "application.title.hypersmooth" : "application.title"));
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(new Dimension(1100, 760));
        loadData(HSSettings.DEFAULT_DATASET);

        toolBar = hypersmooth ? new HSToolBar() : new ToolBar();
        parameterPanel = new JPanel(new BorderLayout());
        if (hypersmooth) {
            parameterPanel.add(new HSParameterPanel(), BorderLayout.CENTER);
        } else {
            parameterPanel.add(new ParameterPanel(), BorderLayout.CENTER);
        }
        tabs = new JTabbedPane();
        statusBar = new JLabel(" ");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

        JPanel center = new JPanel(new BorderLayout());
        center.add(parameterPanel, BorderLayout.WEST);
        center.add(tabs, BorderLayout.CENTER);
        setJMenuBar(new HCMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        for (int i : hypersmooth ? HYPERSMOOTH_MAPS : HYPERATLAS_MAPS) {
            tabs.addTab(Settings.getInstance().getMap(i).getTitle(), new Frameset(i, hypersmooth));
        }
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (tabs.getSelectedComponent() != null) {
                    Settings.getInstance().setCurrentMapIndex(getCurrentFrameset().getMapIndex());
                    // the shown map redraws at the shared view, which another map may have panned
                    Dispatcher.getInstance().dispatchEvent(new IndexedEvent(405, getCurrentFrameset().getMapIndex()));
                }
            }
        });
        Settings.getInstance().setCurrentMapIndex(getCurrentFrameset().getMapIndex());

        Dispatcher.getInstance().addListener(this);
        // the data was loaded before the window was built: every part now shows the settings
        // (the menu's pan and histogram items among them)
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
        centerComponent(this);
        if (hypersmooth) {
            // the computing server settings, once the window is up
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    new GeoServerDialog().setVisible(true);
                }
            });
        }
    }

    public static void centerComponent(Component c) {
        UIToolkit.centerComponent(c);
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
            case 601:
                openFile();
                break;
            case 801:
                openURL();
                break;
            case 12:
            case 302:
            case 303:
                toolBar.setVisible(Settings.getInstance().isToolbarDisplayed());
                parameterPanel.setVisible(Settings.getInstance().isParameterPanelDisplayed());
                // laid out now, so that a map expanded next (3050) keeps its width
                validate();
                break;
            case 903:
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    tabs.setTitleAt(i, Settings.getInstance().getMap(((Frameset) tabs.getComponentAt(i)).getMapIndex()).getTitle());
                }
                break;
            case 602:
                chooseMapFile();
                break;
            case 1268:
                chooseReportFolder();
                break;
            case 901:
                new DisplayOptionsDialog(this).setVisible(true);
                break;
            case 902:
                new LanguageDialog(this).setVisible(true);
                break;
            default:
                break;
        }
    }

    /** The frameset of the selected tab. */
    public Frameset getCurrentFrameset() {
        return (Frameset) tabs.getSelectedComponent();
    }

    /** Save map as: the current frameset writes path.format (format png, jpeg or bmp). */
    public void saveMapAs(String path, String format) {
        getCurrentFrameset().save(path, format);
    }

    /** Report: every frameset writes map<i>.png and map<i>.jpeg into the folder (1269). */
    public void writeReport(String folder) {
        Settings.getInstance().setReportPath(folder);
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1269));
    }

    /** 602: asks for an image file and its format, then saves the current map there. */
    private void chooseMapFile() {
        HCFileChooser chooser = new HCFileChooser();
        chooser.setDialogTitle(HCResourceBundle.getInstance().getString("saveMapAs.dialog.title"));
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new HCFileNameFilter("PNG", "png"));
        chooser.addChoosableFileFilter(new HCFileNameFilter("JPEG", "jpeg"));
        chooser.addChoosableFileFilter(new HCFileNameFilter("BMP", "bmp"));
        chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            String format = chooser.getSelectedExtension();
            String path = chooser.getSelectedFile().getAbsolutePath();
            // Frameset.save adds the extension
            if (path.toLowerCase().endsWith("." + format)) {
                path = path.substring(0, path.length() - format.length() - 1);
            }
            saveMapAs(path, format);
        }
    }

    /** 1268: asks for the report folder, then writes the report there. */
    private void chooseReportFolder() {
        HCFileChooser chooser = new HCFileChooser(new java.io.File(Settings.getInstance().getReportPath()));
        chooser.setDialogTitle(HCResourceBundle.getInstance().getString("report.dialog.title"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String folder = chooser.getSelectedFile().getAbsolutePath();
            writeReport(folder);
            fireEvent(new MessageEvent(501, HCResourceBundle.getInstance().format("message.report.success", folder), JOptionPane.INFORMATION_MESSAGE));
        }
    }
    static Logger _log = HCLoggerFactory.getInstance().getLogger(DaldeTo.class.getName());

    /** Builds an input from its source. */
    private interface InputFactory {
        InputQueries create() throws InvalidDataSourceException;
    }

    /** File > Open: chooses a .hyp file and opens it; a file that is not a data file is told. */
    private void openFile() {
        String previous = Settings.getDataFileName();
        JFileChooser chooser = new JFileChooser(previous == null ? null : new File(previous).getParentFile());
        chooser.setFileFilter(new FileNameExtensionFilter(
                HCResourceBundle.getInstance().getString("message.open.filter"), "hyp"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            if (!loadData(f)) {
                Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                        HCResourceBundle.getInstance().format("message.open.invalid", f.getPath()), JOptionPane.ERROR_MESSAGE));
            }
        }
    }

    /** File > Open URL: asks for the address of a data file and opens it. */
    private void openURL() {
        String address = JOptionPane.showInputDialog(this, HCResourceBundle.getInstance().getString("message.openURL.input"));
        if (address == null || address.trim().length() == 0) {
            return;
        }
        boolean loaded = false;
        try {
            loaded = loadData(new URL(address.trim()));
        } catch (MalformedURLException e) {
            _log.warn("Not a URL: " + address);
        }
        if (!loaded) {
            Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                    HCResourceBundle.getInstance().format("message.open.invalid", address.trim()), JOptionPane.ERROR_MESSAGE));
        }
    }

    /** Opens a data file; false when it is not one (the data open before are kept). */
    public static boolean loadData(final File f) {
        return loadData(new InputFactory() {
            public InputQueries create() throws InvalidDataSourceException {
                return new HCFileInput(f, f.getName());
            }
        }, f.getPath());
    }

    /** Opens a data file from a URL; false when it is not one (the data open before are kept). */
    public static boolean loadData(final URL url) {
        return loadData(new InputFactory() {
            public InputQueries create() throws InvalidDataSourceException {
                return new HCURLInput(url);
            }
        }, url.toString());
    }

    /** Opens a data file of the classpath, when there is one by that name. */
    public static boolean loadData(final String resourceName) {
        if (DaldeTo.class.getResource("/" + resourceName) == null) {
            return false;
        }
        return loadData(new InputFactory() {
            public InputQueries create() throws InvalidDataSourceException {
                return new HCFileInput(resourceName);
            }
        }, resourceName);
    }

    /**
     * Reads the data, then makes it the analysis of Settings: its first study area, the finest
     * zoning as elementary zoning and the one above it for the medium deviation, the first two
     * stocks as numerator and denominator. The maps are then told to reload (1280, then 12).
     */
    private static boolean loadData(InputFactory factory, String name) {
        try {
            InputQueries input = factory.create();
            String project = input.getDataSourceName() != null ? input.getDataSourceName() : name;
            String[] areas = input.getAreaIDs(project);
            Arrays.sort(areas);
            String[] zonings = input.getSortedZonningIDs(project);
            String[] stocks = input.getStockIDs(project);
            if (areas.length == 0 || zonings.length == 0 || stocks.length == 0) {
                _log.warn(name + " has no study area, zoning or stock");
                return false;
            }
            Settings s = Settings.getInstance();
            Settings.setInput(input);
            Settings.setDataFileName(name);
            s.setProjectID(project);
            s.setStudyAreaCode(areas[0]);
            int elementary = zonings.length - 1;
            s.setElementaryZoning(elementary, zonings[elementary], zonings[elementary]);
            s.setMediumDeviation(Math.max(0, elementary - 1), zonings[Math.max(0, elementary - 1)]);
            s.setNumeratorCode(stocks[0]);
            s.setDenominatorCode(stocks[Math.min(1, stocks.length - 1)]);
            s.resetView();
            _log.info("Data loaded from " + name + ": " + input.getUnitIDs(project).length + " units, zonings "
                    + Arrays.toString(zonings) + ", stocks " + Arrays.toString(stocks));
        } catch (InvalidDataSourceException e) {
            _log.warn("Not a data file: " + name);
            return false;
        } catch (InvalidProjectException e) {
            _log.warn("Can not read " + name, e);
            return false;
        }
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1280));
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(12));
        return true;
    }
}
