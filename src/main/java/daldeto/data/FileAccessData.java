package daldeto.data;

import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialUnitImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads a data file (.hyp, written by DataSerialver) and fills the static stores of Unit,
 * Zoning, Area and Draw from it. A stream that is not a data file throws and leaves the stores
 * as they were.
 */
public class FileAccessData {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(FileAccessData.class.getName());

    private FileAccessData() {
    }

    /** Reads the data file at the given path; true when it holds units. */
    public static boolean readData(String path) throws IOException, ClassNotFoundException {
        return read(new FileInputStream(path), path);
    }

    /** Reads the data file at the given URL (a classpath resource, a web address...). */
    public static boolean readDataFromURL(URL url) throws IOException, ClassNotFoundException {
        return read(url.openStream(), url.toString());
    }

    private static boolean read(InputStream in, String source) throws IOException, ClassNotFoundException {
        try {
            DataSerialver.readDataInSerialStream(in);
        } finally {
            in.close();
        }
        boolean loaded = fillStores();
        _log.info("Data read from " + source + ": " + Unit.getAllUnit().size() + " units, "
                + Zoning.getZoningSorted().length + " zonings, " + GeographicalElement.getStockCode().length + " stocks");
        return loaded;
    }

    /**
     * Builds the stores from DataSerialver's sets: the zonings, the units with their upper and
     * lower units, then the areas. Links naming an unknown unit are left out.
     */
    static boolean fillStores() {
        Zoning.load(DataSerialver.zoningSet.values());
        Hashtable<String, Unit> units = new Hashtable<String, Unit>();
        for (SerialUnitImpl s : DataSerialver.unitSet.getAllUnit()) {
            units.put(s.get_code(), new Unit(s));
        }
        for (Map.Entry<String, Vector<String>> link : DataSerialver.unitSupSet.entrySet()) {
            Unit unit = units.get(link.getKey());
            for (String supID : link.getValue()) {
                Unit sup = units.get(supID);
                if (unit != null && sup != null) {
                    unit.addUnitSup(supID);
                    sup.addUnitInf(unit.getID());
                }
            }
        }
        for (Unit u : units.values()) {
            Collections.sort(u.getAllUnitInf());
        }
        Unit.setAll(units);
        Area.load(DataSerialver.areaSet.values(), units.values());
        Draw.resetAreaCache();
        return !units.isEmpty();
    }
}
