package daldeto.hyperatlas.serials;

import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The data of a .hyp file: the units, stocks, contiguities, zonings, study areas and the links
 * from each unit to its upper units. writeDataInSerialFile writes them as one Java serialization
 * stream and readDataInSerialStream reads such a stream back into these sets.
 */
public class DataSerialver {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(DataSerialver.class.getName());

    /** The first object of every data file. */
    public static final String FORMAT = "daldeto.hyp/1";

    public static UnitSet unitSet = new UnitSet();
    public static StockSet stockSet = new StockSet();
    public static ContiguitySet contiguitySet = new ContiguitySet();
    /** Zonings keyed by code. */
    public static Hashtable<String, SerialZoning> zoningSet = new Hashtable<String, SerialZoning>();
    /** Study areas keyed by code. */
    public static Hashtable<String, SerialArea> areaSet = new Hashtable<String, SerialArea>();
    /** For each unit code, the codes of the units directly above it. */
    public static Hashtable<String, Vector<String>> unitSupSet = new Hashtable<String, Vector<String>>();

    private DataSerialver() {
    }

    /**
     * Writes every set into the file. The unit set goes last: reading it replaces the units at
     * once, so a stream that fails earlier leaves the data in memory as it was.
     */
    public static void writeDataInSerialFile(String filename) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
        try {
            out.writeObject(FORMAT);
            out.writeObject(stockSet);
            out.writeObject(contiguitySet);
            out.writeObject(zoningSet);
            out.writeObject(areaSet);
            out.writeObject(unitSupSet);
            out.writeObject(unitSet);
        } finally {
            out.close();
        }
        _log.info("Data written in " + filename + ": " + unitSet);
    }

    /**
     * Reads a stream written by writeDataInSerialFile and replaces the sets with its content.
     * A stream that is not a data file throws, and the sets keep their content.
     */
    @SuppressWarnings("unchecked")
    public static void readDataInSerialStream(InputStream stream) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(stream));
        try {
            if (!FORMAT.equals(in.readObject())) {
                throw new StreamCorruptedException("Not a daldeto data stream");
            }
            StockSet stocks = (StockSet) in.readObject();
            ContiguitySet contiguities = (ContiguitySet) in.readObject();
            Hashtable<String, SerialZoning> zonings = (Hashtable<String, SerialZoning>) in.readObject();
            Hashtable<String, SerialArea> areas = (Hashtable<String, SerialArea>) in.readObject();
            Hashtable<String, Vector<String>> unitSups = (Hashtable<String, Vector<String>>) in.readObject();
            UnitSet units = (UnitSet) in.readObject();
            stockSet = stocks;
            contiguitySet = contiguities;
            zoningSet = zonings;
            areaSet = areas;
            unitSupSet = unitSups;
            unitSet = units;
        } catch (ClassCastException e) {
            throw new StreamCorruptedException("Unexpected content: " + e.getMessage());
        } finally {
            in.close();
        }
    }
}
