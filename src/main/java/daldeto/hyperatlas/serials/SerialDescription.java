/*
 * Holds one language's name and optional description for the element with this code, as a
 * serializable value; the three-argument constructor leaves the description null.
 */
package daldeto.hyperatlas.serials;

import java.io.Serializable;
import java.util.Locale;

/**
 * The name and description of an element in one language.
 */
public class SerialDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private Locale locale;
    private String name;
    private String description;

    public SerialDescription(String code, Locale locale, String name) {
        this(code, locale, name, null);
    }

    public SerialDescription(String code, Locale locale, String name, String description) {
        this.code = code;
        this.locale = locale;
        this.name = name;
        this.description = description;
    }

    public String getCode() { return code; }
    public Locale getLocale() { return locale; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    /**
     * Shows the code, the locale in brackets and the name, adding ": description" only when a
     * description is set; code A, locale fr and name Nord give "A [fr] Nord".
     */
    public String toString() {
        return code + " [" + locale + "] " + name + (description == null ? "" : ": " + description);
    }
}
