package daldeto.hypersmooth.config;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Translation strings for HyperSmooth, read from a properties file on the classpath that is chosen
 * by locale.
 */
public class HSResourceBundle extends HCResourceBundle {
    public static String ROOT_RESOURCEFILE_NAME_HS = "HyperSmoothResources";
    public static String SUFFIXE_RESOURCEFILE_NAME = ".property";    
    private static HSResourceBundle _myResourceBundle = null;
    static Logger _log = HCLoggerFactory.getInstance().getLogger(HSResourceBundle.class.getName());
	
    // les langues supportées par HyperSmooth.
    private static Locale[] SUPPORTED_LOCALE = { Locale.FRANCE ,
    									new Locale("ro", "RO")   //Constante pour le roumain
    };

    /**
     * Gets or initialized the one and only instance of this singleton class
     */
    public static HSResourceBundle getInstance() {
    	// The first call fixes the locale from the JVM default. Later changes to the default
    	// locale do not affect the shared instance.
    	if (_myResourceBundle == null) {
    		_myResourceBundle = new HSResourceBundle(Locale.getDefault());   
    	}
		return _myResourceBundle;
	}
    

    /**
     * Switches the shared instance to this language.
     */
    public static void setLanguage(Locale locale) {
        _myResourceBundle = new HSResourceBundle(locale);
    }

	/**
     * Cette classe est destinée à traduire les chaînes suivant la langue de l'utilisateur 
     * La langue de l'utilisateur est supposé connue, soit par le système, 
     * soit par la ligne de commande
     */
    public HSResourceBundle(Locale currentLocale) {
        super();
        _currentLocale = currentLocale;
        _properties = initProperties() ;  

        // initProperties returns null only after an IOException. The application then shows an
        // error dialog and exits with status -1.
        if (_properties==null) {
            JOptionPane.showMessageDialog(null
                ,"Your langage " + currentLocale.getLanguage() + " should be supported, but the matching translation file " 
                 + "HyperSmoothResources_" + _currentLocale.getLanguage() + ".property" + " was not found"
                ,"HyperSmooth Error",JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

    }
    

    /**
     * init properties for resources
     * @return a java.util.Properties
     */
    private  Properties initProperties() {
        /*
         *  Tell if current locale is supported or not
         */
        boolean userLocaleIsSupported = false ;
        // Locale.equals compares both language and country, so only fr_FR and ro_RO match. For
        // example, fr_CA falls back to English.
        for (int i=0; i < SUPPORTED_LOCALE.length ; i++) {
            if (SUPPORTED_LOCALE[i].equals(_currentLocale)) userLocaleIsSupported =  true ;             
    	}
    	Properties properties = new Properties();
        try {
            /*
             * The used locale is not supported by HyperSmooth. We will use default locale(english by Default). 
             */
            if (!userLocaleIsSupported) {
                // Replacing the locale keeps _currentLocale consistent with the file that is
                // actually loaded.
                _currentLocale = Locale.UK;   
                URL resourceURL = getClass().getResource("/" + ROOT_RESOURCEFILE_NAME_HS  + SUFFIXE_RESOURCEFILE_NAME);
                try (InputStream in = resourceURL.openConnection().getInputStream()) {
                    properties.load(in);
                }
            }
            else {
                /*
                 * Le match entre le language local et les propriétés est basé sur le code du language.
                 */
                URL resourceURL = getClass().getResource("/" + ROOT_RESOURCEFILE_NAME_HS  + "_" + _currentLocale.getLanguage() 
                                                                 + SUFFIXE_RESOURCEFILE_NAME);

                // Only the language code picks the file: ro_RO loads
                // "/HyperSmoothResources_ro.property". A missing file is reported like a read error.
                if (resourceURL == null)
                    throw new FileNotFoundException(ROOT_RESOURCEFILE_NAME_HS + "_" + _currentLocale.getLanguage() + SUFFIXE_RESOURCEFILE_NAME);
                try (InputStream in = resourceURL.openConnection().getInputStream()) {
                    properties.load(in);
                }
                
            }
        } catch (IOException e) {
            e.printStackTrace();
            properties = null;
        }

        return properties ;
    }

}
