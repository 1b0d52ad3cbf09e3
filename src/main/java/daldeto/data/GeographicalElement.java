package daldeto.data;

import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialDescription;
import daldeto.hyperatlas.serials.SerialElement;
import daldeto.hyperatlas.serials.SerialStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Base of the units, zonings and study areas of the loaded data: an id (the code of its serial
 * element) and names per language. Its static side answers for the stocks, read from
 * DataSerialver.stockSet so that stocks added after the load are seen, and keeps the current
 * country.
 */
public abstract class GeographicalElement {

    private static String _countryID = null;

    protected final SerialElement _serial;

    protected GeographicalElement(SerialElement serial) {
        _serial = serial;
    }

    public String getID() {
        return _serial.get_code();
    }

    /** The name in a language given by its code ("en", "fr"). */
    public String getName(String lang) throws InvalidCountryException {
        String name = _serial.getName(new Locale(lang));
        if (name == null) {
            throw new InvalidCountryException("No name in language " + lang + " for " + getID());
        }
        return name;
    }

    /** The name of the last description given to the element. */
    public String getName() {
        return _serial.getDefaultName();
    }

    public static void setCountryID(String countryID) {
        _countryID = countryID;
    }

    /** The stock codes, in the order the stocks were created (their ids). */
    public static String[] getStockCode() {
        ArrayList<SerialStock> stocks = new ArrayList<SerialStock>(DataSerialver.stockSet.get_stocksMap().values());
        Collections.sort(stocks, new Comparator<SerialStock>() {
            public int compare(SerialStock a, SerialStock b) {
                return a.get_id() != b.get_id() ? Integer.compare(a.get_id(), b.get_id())
                        : a.get_code().compareTo(b.get_code());
            }
        });
        String[] codes = new String[stocks.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = stocks.get(i).get_code();
        }
        return codes;
    }

    /**
     * The name of a stock for the language ("EN", "fr") of one of its descriptions, case ignored.
     */
    public static String getStockName(String stockID, String code) throws InvalidCountryException, InvalidStockException {
        SerialStock stock = DataSerialver.stockSet.getStock(stockID);
        if (stock == null) {
            throw new InvalidStockException("Unknown stock " + stockID);
        }
        for (SerialDescription desc : stock.getDescriptors().values()) {
            Locale l = desc.getLocale();
            if (l.getLanguage().equalsIgnoreCase(code)) {
                return desc.getName();
            }
        }
        throw new InvalidCountryException("No name for stock " + stockID + " in " + code);
    }
}
