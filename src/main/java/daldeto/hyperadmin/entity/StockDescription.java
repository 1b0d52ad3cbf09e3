package daldeto.hyperadmin.entity;

import java.util.Locale;

/**
 * The name of a stock in one language, as read from a data file.
 */
public class StockDescription {
    private String stockCode;
    private Locale locale;
    private String text;

    public StockDescription(String stockCode, Locale locale, String text) {
        this.stockCode = stockCode;
        this.locale = locale;
        this.text = text;
    }
}
