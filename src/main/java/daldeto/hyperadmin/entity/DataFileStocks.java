package daldeto.hyperadmin.entity;

import java.util.HashMap;
import java.util.Vector;

/**
 * The stocks of a data file: their descriptions and their unit values, each keyed by stock code,
 * and the problems found while reading it.
 */
public class DataFileStocks {
    private Vector<String> errors = new Vector<String>();
    private HashMap<String, Vector<StockDescription>> stockDescriptionTable = new HashMap<String, Vector<StockDescription>>();
    private HashMap<String, Vector<UnitStockRelation>> unitStockTable = new HashMap<String, Vector<UnitStockRelation>>();

    public Vector<String> getErrors() { return errors; }
    public HashMap<String, Vector<StockDescription>> getStockDescriptionTable() { return stockDescriptionTable; }
    public HashMap<String, Vector<UnitStockRelation>> getUnitStockTable() { return unitStockTable; }
}
