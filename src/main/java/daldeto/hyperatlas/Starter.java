package daldeto.hyperatlas;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.ui.HCLicenceDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Starts the program: reads its properties from the working directory, shows the licence
 * dialog unless it was always accepted, then opens the main window of the chosen instance
 * ("hyperatlas", the default, or "hypersmooth" as the first argument).
 */
public class Starter {
    public static final String PROPERTY_FILE = "HyperAtlas.property";

    public static Properties HCProperty = new Properties();

    static Logger _log = HCLoggerFactory.getInstance().getLogger(Starter.class.getName());

    public static void main(String[] args) throws Exception {
        final boolean hypersmooth = args.length > 0 && "hypersmooth".equalsIgnoreCase(args[0]);
        loadProperty();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (!"true".equals(HCProperty.getProperty("Always accept"))) {
                    new HCLicenceDialog(Settings.getInstance().getCustomer()).setVisible(true);
                }
                new DaldeTo(hypersmooth).setVisible(true);
            }
        });
    }

    /** Reads the properties file of the working directory, when there is one. */
    public static void loadProperty() {
        File f = new File(PROPERTY_FILE);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                HCProperty.load(in);
            } catch (Exception e) {
                _log.error("Can not read " + f, e);
            }
        }
        Settings.getInstance().setShowDataMenu(Boolean.parseBoolean(HCProperty.getProperty("Data menu", "false")));
    }

    /** Writes the properties back to the file of the working directory. */
    public static void saveProperty() {
        try (OutputStream out = new FileOutputStream(PROPERTY_FILE)) {
            HCProperty.store(out, "HyperAtlas");
        } catch (Exception e) {
            _log.error("Can not write " + PROPERTY_FILE, e);
        }
    }
}
