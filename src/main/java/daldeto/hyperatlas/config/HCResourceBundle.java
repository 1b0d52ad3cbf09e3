package daldeto.hyperatlas.config;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * Translation strings of HyperAtlas, read from a properties file on the classpath chosen by
 * locale: "/HyperAtlasResources.property" for English, "/HyperAtlasResources_<language>.property"
 * for the other supported languages.
 */
public class HCResourceBundle {
    public static String ROOT_RESOURCEFILE_NAME = "HyperAtlasResources";
    public static String SUFFIXE_RESOURCEFILE_NAME = ".property";

    /** The languages the program has resource files for, English first. */
    public static final Locale[] LANGUAGES = { Locale.UK, Locale.FRANCE };

    private static HCResourceBundle _myResourceBundle = null;

    protected Locale _currentLocale;
    protected Properties _properties;

    protected HCResourceBundle() {
    }

    private HCResourceBundle(Locale locale) {
        _currentLocale = locale;
        _properties = load(ROOT_RESOURCEFILE_NAME, locale);
    }

    public static HCResourceBundle getInstance() {
        if (_myResourceBundle == null) {
            // the supported language of the system's locale (its country is used by some name
            // lookups of the data), else English
            Locale start = LANGUAGES[0];
            for (Locale l : LANGUAGES) {
                if (l.getLanguage().equals(Locale.getDefault().getLanguage())) {
                    start = l;
                }
            }
            _myResourceBundle = new HCResourceBundle(start);
        }
        return _myResourceBundle;
    }

    /**
     * Switches the shared HyperAtlas bundle, and the shared HyperSmooth bundle, to this language.
     */
    public static void setLanguage(Locale locale) {
        _myResourceBundle = new HCResourceBundle(locale);
        daldeto.hypersmooth.config.HSResourceBundle.setLanguage(locale);
    }

    /**
     * Loads root + "_" + language + suffix when that file exists, else the English root file,
     * as HSResourceBundle does (ISO-8859-1 properties).
     */
    protected static Properties load(String root, Locale locale) {
        Properties properties = new Properties();
        try {
            InputStream in = HCResourceBundle.class.getResourceAsStream(
                "/" + root + "_" + locale.getLanguage() + SUFFIXE_RESOURCEFILE_NAME);
            if (in == null || Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
                in = HCResourceBundle.class.getResourceAsStream("/" + root + SUFFIXE_RESOURCEFILE_NAME);
            }
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public Locale getLocale() {
        return _currentLocale;
    }

    /** The text of a key, or the key itself when the file has none. */
    public String getString(String key) {
        String value = _properties == null ? null : _properties.getProperty(key);
        return value == null ? key : value;
    }

    public String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
