package daldeto.hyperadmin.entity;

import java.util.Locale;

/**
 * The text of a stock in one language.
 */
public class Description {
    private String stockCode;
    private Locale locale;
    private String text;

    public Description(String stockCode, Locale locale, String text) {
        this.stockCode = stockCode;
        this.locale = locale;
        this.text = text;
    }
}
