package daldeto.hyperatlas.misc;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Gives the program's log4j loggers; the first use sets a console configuration at level WARN
 * when log4j has none.
 */
public class HCLoggerFactory {
    private static HCLoggerFactory _instance = null;

    private HCLoggerFactory() {
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
            Logger.getRootLogger().setLevel(Level.WARN);
        }
    }

    public static synchronized HCLoggerFactory getInstance() {
        if (_instance == null) {
            _instance = new HCLoggerFactory();
        }
        return _instance;
    }

    public Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
