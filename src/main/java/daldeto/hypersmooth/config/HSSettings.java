/*
 * Holds the HyperSmooth parameters as one shared instance: smoothing function and indicator
 * choices, span values, output resolution, map bounds, the current selection rectangle and the
 * SOAP server and SSL settings. The private constructor runs init(true) and then reads the server
 * settings. init builds a message bundle for the default locale, puts the indices, spans and
 * resolution back to their defaults, registers fresh maps 8 to 14 in the shared Settings and
 * switches it to HyperSmooth mode. resetSettings runs init(false), which also empties the UI map
 * table that recordMap and getUiMap share. The resolution getters compute their result from the
 * selection size and the resolution name.
 */
package daldeto.hypersmooth.config;

import daldeto.hyperatlas.config.Map;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.ui.AbstractMap;
import daldeto.hypersmooth.ui.SpatialAnalysisMap;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/*
 * Cette classe est destinée à stocker les valeurs propres à HyperSmooth
 * (frequence de definition, bornes du fond de carte...)
 */
public class HSSettings {
	
	/**
	 * Defaults used by init and, for the server and SSL values, by the constructor when
	 * HyperSmooth.property lacks a key.
	 */
	public static final int SPATIAL_RESOLUTION_WIDTH_DEFAULT_VALUE = 400;
	public static final int SPATIAL_RESOLUTION_HEIGHT_DEFAULT_VALUE = 300;
	public static final int SPATIAL_SPAN_DEFAULT_VALUE = 100;
	public static final int SPATIAL_SPAN2_DEFAULT_VALUE = 50;
	public static final String SPATIAL_SOAPSERVER_URL_DEFAULT_VALUE = "http://localhost:80";
	public static final boolean SPATIAL_SSL_ACTIVATED_DEFAULT_VALUE = false;
	public static final String SPATIAL_SSL_KEYSTORE_PATH_DEFAULT_VALUE = "keystore.jks";
	public static final String SPATIAL_SSL_KEYSTORE_PASSWD_DEFAULT_VALUE = "password";
	public static final String SPATIAL_DATAFILE_DEFAULT_NAME = "out1.txt";
	public static final String SPATIAL_SAVED_DATAFILE_DEFAULT_NAME = "PotentialResults.txt";

	/**
	 * Default Castor schema and mapping file names, assigned only on the first init.
	 */
	public  final static String SCHEMA_HYPERSMOOTH = "HyperSmooth.xsd";
	public  final static String MAPPING_HYPERSMOOTH = "HyperSmooth_mapping.xml";
	
	private int spatialResolutionWidth;
	private int spatialResolutionHeight;
	
    // Code de la fonction de lissage choisie
	private String spatialFunctionCode; 
	
    // Index de la fonction de lissage choisie
	private int spatialFunctionIndex;
	
    private String spatialFunctionName;
	
    // Index de la fréquence  choisie
    private int spatialResolutionIndex;
    /**
     * Read by both resolution getters as a percentage of the selection size; init never resets it,
     * so a chosen percentage survives resetSettings.
     */
    private String spatialResolutionName = "100%";  // personnalisé et automatique
    
    // Code de l'indicateur choisi
	private String spatialIndicatorCode;
	
    // Index de l'indicateur choisi
	private int spatialIndicatorIndex;

    // Nom de l'indicateur choisi
	private String spatialIndicatorName;
	
	// Pour un ratio, les noms du numerateur et du denominateur
	private String spatialIndicatorNumeratorName;
	private String spatialIndicatorDenominatorName;
	
    // Indexes du numerateur et du dénominateur
	private int spatialIndicatorNumeratorIndex;
	private int spatialIndicatorDenominatorIndex;
	
    // valeur de la SPAN
	private int spatialSpanValue;
	
	// Valeur de la SPAN2
	private int spatialSpan2Value;
	
	private String spatialSoapserverUrl;
	private boolean isSSLactivated;
	
	private String spatialSSLKeystorePath;
	private String spatialSSLKeystorePasswd;

	private String spatialReadDatafile;
	private String spatialSaveDatafile;

	private boolean isSpatialDebugMode;
	// Lat/Longs min max de la zone a traiter sur laquelle s'applique hypersmooth.
	private float spatialBounds_latitude_A = 30;
	/**
	 * These map bounds are set only here and by their setters; init leaves them untouched.
	 */
	private float spatialBounds_longitude_A = -10;
	private float spatialBounds_latitude_B = 70;
	private float spatialBounds_longitude_B = 40;
	
	/** Longitudes et latitudes min max de la zone sur laquelle s'applique la sélection courante  */
	private float spatialSelection_latitude_A=0;
	/**
	 * Selection bounds stay at 0 until a setter fills them in.
	 */
	private float spatialSelection_longitude_A=0;
	private float spatialSelection_latitude_B=0;
	private float spatialSelection_longitude_B=0;
	
    /**
     * Pixel rectangle of the current selection; selectionWidth and selectionHeight are the base of
     * the two resolution getters, which return 0 while these are still 0.
     */
    private int selectionTopLeftCornerX;
    private int selectionTopLeftCornerY;
    private int selectionWidth;
    private int selectionHeight;  
    private double selectionTopLeftCornerLongitude;
    private double selectionTopLeftCornerLatitude;
    private double selectionBottomRightCornerLongitude;
    private double selectionBottomRightCornerLatitude;
    
    /**
     * Fichiers de paramétrages pour castor
     */
    private String mappingCastorXmlFile;
	private String schemaXMLHypersmooth;

	/**
	 * Stays false until setServerAlive is called; nothing in this class checks the server.
	 */
	private boolean serverAlive = false;
	
	/**
	 * Nombre de cartes différentes à calculer
	 * (the HyperSmooth maps: the context map 8 and the four computed maps 9, 10, 12, 13; the
	 * waiting screen ends, event 30009, when the progress reaches nbMapToCompute - 1)
	 */
	private int nbMapToCompute=5;
	
    /**
     * Plain holders, set and read only through their accessors here.
     */
    private int widthToScaleOn;
    private int heightToScaleOn; 
    
    /*
     * Table associant le numero index de la de map et la classe fonctionnelle 
     * permettant de regénérer l'UI pour cette map
     */
    private HashMap uiMapsTable;
    
	// ceci permet de diffuser les textes sous la locale nécessaire
	private HSResourceBundle msgResources;
    /**
     * Name of the default dataset, also exposed through the static getDEFAULT_DATASET.
     */
    public final static String DEFAULT_DATASET = "Europe_continent.hyp";

    // une seule instance de cette classe
    private static HSSettings hssettings = null;
    
    /**
     * Creates the instance on the first call only. If construction throws, the stack trace is
     * printed and null is returned; the field stays null, so the next call tries again, and
     * callers must be ready for null.
     */
    public static HSSettings getInstance() {
    	if (hssettings == null) {
			try {
				hssettings = new HSSettings();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
        return hssettings;
    }
    
    // constructeur privé
    private HSSettings() throws Exception
    {
        // init runs before the server file is read, so maps 8 to 14 are already registered in
        // Settings even if reading the file then throws.
        init(true);
        // server settings: HyperSmooth.property of the working directory, else the defaults
        Properties serverProperties = new Properties();
        File serverFile = new File("HyperSmooth.property");
        // A missing file is not an error: the empty Properties makes every getProperty below fall
        // back to its default.
        if (serverFile.exists()) {
            FileInputStream in = new FileInputStream(serverFile);
            // An IOException here propagates out of the constructor, and getInstance then returns
            // null.
            serverProperties.load(in);
            in.close();
        }
        spatialSoapserverUrl = serverProperties.getProperty("SoapServerURL", SPATIAL_SOAPSERVER_URL_DEFAULT_VALUE);
        // Boolean.parseBoolean is true only for "true" in any letter case; a value such as "yes"
        // or "1" gives false.
        isSSLactivated = Boolean.parseBoolean(serverProperties.getProperty("SSLActivated", String.valueOf(SPATIAL_SSL_ACTIVATED_DEFAULT_VALUE)));
        spatialSSLKeystorePath = serverProperties.getProperty("SSLKeyStore", SPATIAL_SSL_KEYSTORE_PATH_DEFAULT_VALUE);
        spatialSSLKeystorePasswd = serverProperties.getProperty("SSLKeyStorePasswd", SPATIAL_SSL_KEYSTORE_PASSWD_DEFAULT_VALUE);
    }

    // this is called by external components to force the return to the default values 
    public void resetSettings() throws Exception {
        // Restores indices, spans and resolution size, rebuilds the message bundle, the Settings
        // maps 8 to 14 and the UI map table, so every UI map must be recorded again afterwards.
        // The server, SSL, data file and Castor settings, the codes and names, the bounds and the
        // selection keep their values.
        init(false);
    }
    
    private void init(boolean firstInit) throws Exception
    {       
    	// Locale.getDefault is read on each call, so a default locale changed before resetSettings
    	// selects the new language.
    	msgResources = new HSResourceBundle(Locale.getDefault());

        // Only the indices go back to 0; the matching codes and names keep whatever was last set.
        spatialFunctionIndex = 0;
		spatialIndicatorIndex = 0;
		spatialIndicatorDenominatorIndex = 0;
		spatialIndicatorNumeratorIndex = 0;
		spatialSpanValue = SPATIAL_SPAN_DEFAULT_VALUE;
		spatialSpan2Value = SPATIAL_SPAN2_DEFAULT_VALUE;
		spatialResolutionWidth = SPATIAL_RESOLUTION_WIDTH_DEFAULT_VALUE;
		spatialResolutionHeight = SPATIAL_RESOLUTION_HEIGHT_DEFAULT_VALUE;
		// Only the first init gives the data files and the Castor files their defaults; a reset
		// keeps them (the server and keystore settings are read by the constructor).
		if (firstInit) {
			spatialReadDatafile = SPATIAL_DATAFILE_DEFAULT_NAME;
			spatialSaveDatafile = SPATIAL_SAVED_DATAFILE_DEFAULT_NAME;
			mappingCastorXmlFile = MAPPING_HYPERSMOOTH;
			schemaXMLHypersmooth = SCHEMA_HYPERSMOOTH;
		}
		
        // cartes propres à HyperSmooth (index 8 à 14)
        Settings.getInstance().setMap(8, new Map(8));
        Settings.getInstance().setMap(9, new Map(9));
        Settings.getInstance().setMap(10, new Map(10));
        Settings.getInstance().setMap(11, new Map(11));
        Settings.getInstance().setMap(12, new Map(12));
        Settings.getInstance().setMap(13, new Map(13));
        Settings.getInstance().setMap(14, new Map(14));

        // Switches the shared Settings to HyperSmooth mode on every init, the reset included.
        Settings.getInstance().setHypersmoothMode(true);
        uiMapsTable = new HashMap();
    }

    public void recordMap(int index, AbstractMap map) throws Exception
    {
        // A second call with the same index replaces the earlier map.
        uiMapsTable.put(new Integer(index), map);
    }
    
    public SpatialAnalysisMap getUiMap(int index)
    {
    	// Returns null when no map was recorded at this index; the cast throws ClassCastException
    	// if the recorded AbstractMap is not a SpatialAnalysisMap.
    	return (SpatialAnalysisMap) uiMapsTable.get(new Integer(index));
    }
    
	public String getSpatialFunctionCode() {
		return spatialFunctionCode;
	}
	public void setSpatialFunctionCode(String spatialFunctionCode) {
		this.spatialFunctionCode = spatialFunctionCode;
	}
	public int getSpatialFunctionIndex() {
		return spatialFunctionIndex;
	}
	public void setSpatialFunctionIndex(int spatialFunctionIndex) {
		this.spatialFunctionIndex = spatialFunctionIndex;
	}
	
	public String getSpatialFunctionName() {
		return spatialFunctionName;
	}
	public void setSpatialFunctionName(String spatialFunctionName) {
		this.spatialFunctionName = spatialFunctionName;
	}
	public String getSpatialIndicatorCode() {
		return spatialIndicatorCode;
	}
	public void setSpatialIndicatorCode(String spatialIndicatorCode) {
		this.spatialIndicatorCode = spatialIndicatorCode;
	}
	public int getSpatialIndicatorIndex() {
		return spatialIndicatorIndex;
	}
	public void setSpatialIndicatorIndex(int spatialIndicatorIndex) {
		this.spatialIndicatorIndex = spatialIndicatorIndex;
	}
	
	public String getSpatialIndicatorName() {
		return spatialIndicatorName;
	}

	public void setSpatialIndicatorName(String spatialIndicatorName) {
		this.spatialIndicatorName = spatialIndicatorName;
	}
	public int getSpatialSpanValue() {
		return spatialSpanValue;
	}
	public void setSpatialSpanValue(int spatialSpanValue) {
		this.spatialSpanValue = spatialSpanValue;
	}

	public boolean isSpatialDebugMode() {
		return isSpatialDebugMode;
	}
	public void setSpatialDebugMode(boolean isSpatialDebugMode) {
		this.isSpatialDebugMode = isSpatialDebugMode;
	}

	public boolean isSSLactivated() {
		return isSSLactivated;
	}
	public void setSSLactivated(boolean isSSLactivated) {
		this.isSSLactivated = isSSLactivated;
	}
	public String getSpatialReadDatafile() {
		return spatialReadDatafile;
	}
	public void setSpatialReadDatafile(String spatialReadDatafile) {
		this.spatialReadDatafile = spatialReadDatafile;
	}
	public String getSpatialSaveDatafile() {
		return spatialSaveDatafile;
	}
	public void setSpatialSaveDatafile(String spatialSaveDatafile) {
		this.spatialSaveDatafile = spatialSaveDatafile;
	}
	public String getSpatialSoapserverUrl() {
		return spatialSoapserverUrl;
	}
	public void setSpatialSoapserverUrl(String spatialSoapserverUrl) {
		this.spatialSoapserverUrl = spatialSoapserverUrl;
	}
	public String getSpatialSSLKeystorePasswd() {
		return spatialSSLKeystorePasswd;
	}
	public void setSpatialSSLKeystorePasswd(String spatialSSLKeystorePasswd) {
		this.spatialSSLKeystorePasswd = spatialSSLKeystorePasswd;
	}
	public String getSpatialSSLKeystorePath() {
		return spatialSSLKeystorePath;
	}
	public void setSpatialSSLKeystorePath(String spatialSSLKeystorePath) {
		this.spatialSSLKeystorePath = spatialSSLKeystorePath;
	}

	public float getSpatialBounds_latitude_A() {
		return spatialBounds_latitude_A;
	}
	public void setSpatialBounds_latitude_A(float spatialBounds_latitude_A) {
		this.spatialBounds_latitude_A = spatialBounds_latitude_A;
	}
	public float getSpatialBounds_latitude_B() {
		return spatialBounds_latitude_B;
	}
	public void setSpatialBounds_latitude_B(float spatialBounds_latitude_B) {
		this.spatialBounds_latitude_B = spatialBounds_latitude_B;
	}
	public float getSpatialBounds_longitude_A() {
		return spatialBounds_longitude_A;
	}
	public void setSpatialBounds_longitude_A(float spatialBounds_longitude_A) {
		this.spatialBounds_longitude_A = spatialBounds_longitude_A;
	}
	public float getSpatialBounds_longitude_B() {
		return spatialBounds_longitude_B;
	}
	public void setSpatialBounds_longitude_B(float spatialBounds_longitude_B) {
		this.spatialBounds_longitude_B = spatialBounds_longitude_B;
	}

	/*
	 * Calcul la hauteur en tenant compte de la frequence choisie
	 */
	public int getSpatialResolutionHeight() {
		// Without "%" in the resolution name the factor stays 100, so the full selection height is
		// returned.
		float coeffRes = 100;
        if ( spatialResolutionName.contains("%")) {
        	 // Strips the last character and parses the rest as an integer, so the name must end
        	 // with "%" and start with digits; "auto%" would throw NumberFormatException.
        	 coeffRes = (new Integer (spatialResolutionName.substring(0,spatialResolutionName.length()-1)).intValue());
        } 
        // Example: selectionHeight 300 with "50%" gives 300 * 0.5 = 150; with "33%" it gives 99,
        // the cast truncating any fraction.
        float resHeight = selectionHeight * ( coeffRes / 100);        
		return (int) resHeight;
	}
	public void setSpatialResolutionHeight(int spatialResolutionHeight) {
		// The height getter above computes from selectionHeight and ignores the value stored here.
		this.spatialResolutionHeight = spatialResolutionHeight;
	}
	
	public int getSpatialResolutionWidth() {
		// Same parsing as the height getter, applied to selectionWidth.
		float coeffRes = 100;
        if ( spatialResolutionName.contains("%")) {
        	 coeffRes = (new Integer (spatialResolutionName.substring(0,spatialResolutionName.length()-1)).intValue());
        } 
        // Example: selectionWidth 333 with "50%" gives 166.5, truncated to 166 by the cast.
        float resWidth = selectionWidth * ( coeffRes / 100);
		return (int) resWidth;
	}
	public void setSpatialResolutionWidth(int spatialResolutionWidth) {
		// The width getter above computes from selectionWidth and ignores the value stored here.
		this.spatialResolutionWidth = spatialResolutionWidth;
	}
	public int getHeightToScaleOn() {
		return heightToScaleOn;
	}
	public void setHeightToScaleOn(int heightToScaleOn) {
		this.heightToScaleOn = heightToScaleOn;
	}
	public int getWidthToScaleOn() {
		return widthToScaleOn;
	}
	public void setWidthToScaleOn(int widthToScaleOn) {
		this.widthToScaleOn = widthToScaleOn;
	}

	public String getSpatialIndicatorDenominatorName() {
		return spatialIndicatorDenominatorName;
	}
	public void setSpatialIndicatorDenominatorName(
			String spatialIndicatorDenominatorName) {
		this.spatialIndicatorDenominatorName = spatialIndicatorDenominatorName;
	}
	public String getSpatialIndicatorNumeratorName() {
		return spatialIndicatorNumeratorName;
	}
	public void setSpatialIndicatorNumeratorName(
			String spatialIndicatorNumeratorName) {
		this.spatialIndicatorNumeratorName = spatialIndicatorNumeratorName;
	}
	public int getSpatialIndicatorDenominatorIndex() {
		return spatialIndicatorDenominatorIndex;
	}
	public void setSpatialIndicatorDenominatorIndex(
			int spatialIndicatorDenominatorIndex) {
		this.spatialIndicatorDenominatorIndex = spatialIndicatorDenominatorIndex;
	}
	public int getSpatialIndicatorNumeratorIndex() {
		return spatialIndicatorNumeratorIndex;
	}
	public void setSpatialIndicatorNumeratorIndex(
			int spatialIndicatorNumeratorIndex) {
		this.spatialIndicatorNumeratorIndex = spatialIndicatorNumeratorIndex;
	}

	/**
	 * Returns the bundle built by the latest init, which is separate from the instance
	 * HSResourceBundle.getInstance shares.
	 */
	public HSResourceBundle getResourceBundle() {
		return msgResources;
	}
	public float getSpatialSelection_latitude_A() {
		return spatialSelection_latitude_A;
	}
	public void setSpatialSelection_latitude_A(float spatialSelection_latitude_A) {
		this.spatialSelection_latitude_A = spatialSelection_latitude_A;
	}
	public float getSpatialSelection_latitude_B() {
		return spatialSelection_latitude_B;
	}
	public void setSpatialSelection_latitude_B(float spatialSelection_latitude_B) {
		this.spatialSelection_latitude_B = spatialSelection_latitude_B;
	}
	public float getSpatialSelection_longitude_A() {
		return spatialSelection_longitude_A;
	}
	public void setSpatialSelection_longitude_A(float spatialSelection_longitude_A) {
		this.spatialSelection_longitude_A = spatialSelection_longitude_A;
	}
	public float getSpatialSelection_longitude_B() {
		return spatialSelection_longitude_B;
	}
	public void setSpatialSelection_longitude_B(float spatialSelection_longitude_B) {
		this.spatialSelection_longitude_B = spatialSelection_longitude_B;
	}

	public int getSelectionTopLeftCornerX() {
		return selectionTopLeftCornerX;
	}
	public void setSelectionTopLeftCornerX(int selectionTopLeftCornerX) {
		this.selectionTopLeftCornerX = selectionTopLeftCornerX;
	}
	public int getSelectionTopLeftCornerY() {
		return selectionTopLeftCornerY;
	}
	public void setSelectionTopLeftCornerY(int selectionTopLeftCornerY) {
		this.selectionTopLeftCornerY = selectionTopLeftCornerY;
	}
	public int getSelectionHeight() {
		return selectionHeight;
	}
	public void setSelectionHeight(int selectionHeigth) {
		// This value is the base of getSpatialResolutionHeight.
		this.selectionHeight = selectionHeigth;
	}
	public int getSelectionWidth() {
		return selectionWidth;
	}
	public void setSelectionWidth(int selectionWidth) {
		// This value is the base of getSpatialResolutionWidth.
		this.selectionWidth = selectionWidth;
	}
	public double getSelectionBottomRightCornerLatitude() {
		return selectionBottomRightCornerLatitude;
	}
	public void setSelectionBottomRightCornerLatitude(
			double brCLat) {
		this.selectionBottomRightCornerLatitude = brCLat;
	}
	public double getSelectionTopLeftCornerLatitude() {
		return selectionTopLeftCornerLatitude;
	}
	public void setSelectionTopLeftCornerLatitude(
			double selectionTopLeftCornerLatitude) {
		this.selectionTopLeftCornerLatitude = selectionTopLeftCornerLatitude;
	}
	public double getSelectionTopLeftCornerLongitude() {
		return selectionTopLeftCornerLongitude;
	}
	public void setSelectionTopLeftCornerLongitude(
			double selectionTopLeftCornerLongitude) {
		this.selectionTopLeftCornerLongitude = selectionTopLeftCornerLongitude;
	}
	public double getSelectionBottomRightCornerLongitude() {
		return selectionBottomRightCornerLongitude;
	}
	public void setSelectionBottomRightCornerLongitude(
			double brClon) {
		this.selectionBottomRightCornerLongitude = brClon;
	}
	public boolean isServerAlive() {
		return serverAlive;
	}
	public void setServerAlive(boolean serverAlive) {
		// The only place serverAlive changes; init does not reset it.
		this.serverAlive = serverAlive;
	}
	public static String getDEFAULT_DATASET() {
		return DEFAULT_DATASET;
	}
	public int getNbMapToCompute() {
		return nbMapToCompute;
	}
	public void setNbMapToCompute(int nbMapToCompute) {
		// Not touched by init, so a changed count survives resetSettings.
		this.nbMapToCompute = nbMapToCompute;
	}
	public int getSpatialResolutionIndex() {
		return spatialResolutionIndex;
	}
	/**
	 * Stored only; the resolution getters go by the name, not by this index.
	 */
	public void setSpatialResolutionIndex(int spatialResolutionIndex) {
		this.spatialResolutionIndex = spatialResolutionIndex;
	}
	public String getSpatialResolutionName() {
		return spatialResolutionName;
	}
	public void setSpatialResolutionName(String spatialResolutionName) {
		// The name must be "N%" with an integer N, or contain no "%" at all, or the resolution
		// getters throw.
		this.spatialResolutionName = spatialResolutionName;
	}
	public String getMappingCastorXmlFile() {
		return mappingCastorXmlFile;
	}
	public void setMappingCastorXmlFile(String mappingCastorXmlFile) {
		// Set to MAPPING_HYPERSMOOTH only by the first init; a value set here survives
		// resetSettings.
		this.mappingCastorXmlFile = mappingCastorXmlFile;
	}
	public String getSchemaXMLHypersmooth() {
		return schemaXMLHypersmooth;
	}
	public void setSchemaXMLHypersmooth(String schemaXMLHypersmooth) {
		// Set to SCHEMA_HYPERSMOOTH only by the first init; a value set here survives
		// resetSettings.
		this.schemaXMLHypersmooth = schemaXMLHypersmooth;
	}
	
	public int getSpatialSpan2Value()
	{
		// Starts at SPATIAL_SPAN2_DEFAULT_VALUE and is set back to it by each init.
		return spatialSpan2Value;
	}
	
	public void setSpatialSpan2Value(int value)
	{
		spatialSpan2Value = value;
	}
	
}
