package daldeto.hyperadmin.entity;

/**
 * The value of one stock for one unit, as read from a data file.
 */
public class UnitStockRelation {
    private String unitCode;
    private String stockCode;
    private double value;

    public UnitStockRelation(String unitCode, String stockCode, double value) {
        this.unitCode = unitCode;
        this.stockCode = stockCode;
        this.value = value;
    }

    public String getUnitCode() { return unitCode; }
    public String getStockCode() { return stockCode; }
    public double getValue() { return value; }
}
