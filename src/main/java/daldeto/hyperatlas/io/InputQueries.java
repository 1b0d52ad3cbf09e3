package daldeto.hyperatlas.io;

import daldeto.hyperadmin.exceptions.HATopologyException;
import daldeto.hyperatlas.serials.Neighbourhood;
import daldeto.hyperatlas.serials.SerialStock;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * All basic data access method expected by DaldeTo and its superstructures
 *
 */
public interface InputQueries {

	/**
	 * Returns the array of all study areas codes identifying all data from a study area set.
	 * @return study areas codes
     * @throws InvalidProjectException
	 */
	public abstract String[] getAreaIDs(String ProjectID) throws InvalidProjectException;

	/**
	 * Gives the name of a given study area, in the requested language when available, in the default language else. The default value is empty.
	 * @param majorStudyArea Study area set code
     * @param areaID Study area identifier
     * @return Study area name for the requested locale identified
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidAreaException There is no such study area in this big study area
	 */
	public abstract String getAreaName(String majorStudyArea, String areaID, Locale l) throws InvalidProjectException, InvalidAreaException;

	/**
	 * Gives the rank of a zoning in the set of zonings. This is needed to obtain graphical level of details and for we impose the 
	 * existence of a bottom unique level. This must be a numerical property of the zoning.
	 * @param majorStudyArea Study area set ID
     * @param zoningCode identifier of the zoning
     * @return Zoning rank
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidZoningException There is no such zoning in this big study area
	 */
	public abstract int getZoningRank(String majorStudyArea, String zoningCode) throws InvalidProjectException, InvalidZoningException;

	/**
	 * Gives an array of background units identifiers.
	 * Background units are those areas that must be displayed but that
	 * not participate to the HA system.
	 * (For Poitou-Charentes, this is the other parts of France than Poitou-Charentes)
	 * @param majorStudyArea Study area set code
     * @param areaID Study area identifier
     * @return background units identifiers
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidAreaException There is no such study area in this big study area
	 */
	public abstract String[] getBackgroundsUnitsIDs(String majorStudyArea, String areaID) throws InvalidProjectException, InvalidAreaException;

	/**
	 * Gives the centroid coordinates of an unit
	 * @param Project Study area set code
     * @param unitID The unit identifier
     * @return The coordinates of the unit centroid
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract Point getCentroid(String Project, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Gives the available contiguity modes for a given pair zoning/area
	 * @param zoningCode Geographical zoning identifier
     * @param areaCode Study area identifier
     * @return A list of contiguity mode identifiers
	 */
	public ArrayList<String> getValidContiguityCodes(String zoningCode, String areaCode);

	/**
	 * Gives the neighbourhoods for a given pair zoning/area
	 * @return A list of neighborhood identifiers
	 */
	public ArrayList<Neighbourhood> getNeighbourhoods(String zoningCode, String areaCode);

	/**
	 * Gives all contiguity modes identifiers
	 * @return A list of contiguity modes
	 */
	public ArrayList<String> getAllContiguityCodes();

	/**
	 * Gives the default name for a given contiguity mode, in the requested language.
     * @param contiguityCode Contiguity mode identifier
     * @return Contiguity mode name for the locale given
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public abstract String getContiguityName(String contiguityCode, Locale locale) throws InvalidProjectException;

	/**
	 * Gives an array of computed contiguous units identifiers for all unit using an specific contiguity mode in a given study area, at a zoning level
	 * @param majorStudyAreaID Study area set code
     * @param unitID Unit identifier
     * @param zoningID Zoning identifier
     * @param contiguityCode Contiguity mode identifier
     * @return Unit identifier
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String[] getContiguity(String majorStudyAreaID, String unitID, String zoningID, String contiguityCode) throws InvalidProjectException, InvalidUnitException, InvalidZoningException, InvalidUnitException, InvalidAreaException;

	/**
	 * Gives a short description of the data source. This is useful for knowing when the data was gathered and so.
	 * Empty if Not available
	 * @return Description
	 */
	public abstract String getDataSourceDescription();

	/**
	 * Gives the name of the data source.
	 * Empty if Not available
	 * @return Name
	 */
	public abstract String getDataSourceName();

	/**
	 * Gives a list of lower units included in a given unit
	 * @param Project Study area set code
     * @param unitID Unit identifier
     * @return Array of unit identifiers
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String[] getLowerUnits(String Project,String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Gives the array of big study areas codes identifying all available data source.
     *
	 * @return big study areas codes 
	 */
	public abstract String[] getMajorsStudyAreasIDs();

	/**
	 * Gives a list of names of all available study areas for a limit geographical Unit (typically, the greatest administrative unit).
	 * This method will return names in the language provided by the parameter given. 
	 * If a translation is not available, the name will be the dataSource name in its default language.
	 * @param l Desired locale to print the study areas names
     * @return A set of key/value pairs : the ID (key) and the name (value) for each study area. names
	 */
	public Hashtable getMajorsStudyAreasNames(Locale l);

	/**
	 * Gives the upper unit of a given unit in the hierarchic Unit tree. This method is typically used in hierarchic data sources like the HyperAdmin. It may also
	 * be used with grids as Rasters, by grouping cells, but this is not yet achieved.
	 * @param ProjectID Study study area set code
     * @param unitID The identifier of the unit
     * @return identifier of the upper unit, or empty if none is available
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String getMajorsUnit(String ProjectID,String unitID) throws InvalidProjectException, InvalidUnitException ;

	/**
	 * Give for a given geographical zoning and a given study area the ID of the displayed unit which is pointed by a Point given.
	 * @param Project
     * @param areaID Study area identifier
     * @param zoningID Zoning identifier
     * @param p Point on which the element is located
     * @return unit ID
     * @throws InvalidAreaException There is no such study area in this big study area
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidZoningException There is no such zoning in this big study area
	 */
	public abstract String getPointedUnitID(String Project, String areaID, String zoningID, Point p) throws InvalidAreaException, InvalidProjectException, InvalidZoningException;

	/**
	 * Gives an array of all zoning identifiers in sorted order.
	 * @param ProjectID
     * @return Array of zoning identifiers
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public abstract String[] getSortedZonningIDs(String ProjectID) throws InvalidProjectException;

	/**
	 * Computes the ratio between a numerator and a denominator stocks for a given area and a given contiguity level.
	 * It is useful to localize some characteristics. This might generalize to other operations : mean, product, standard deviation, ...
	 * @param ProjectID
     * @param areaID Study area identifier
     * @param zoningID Zoning identifier
     * @param numeratorID numerator stock identifier
     * @param denominatorID denominator stock identifier
     * @return Ratio
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidAreaException There is no such study area in this big study area
     * @throws InvalidZoningException There is no such zoning in this big study area
     * @throws InvalidStockException There is no such stock in this big study area
	 */
	public abstract double getSpaceGridAverage(String ProjectID, String areaID, String zoningID, String numeratorID, String denominatorID) throws InvalidProjectException, InvalidAreaException, InvalidZoningException, InvalidStockException;

	/**
	 * Gives the value of some stock for a given unit. It is up to the programmer to assert that it is indeed the stock he wants.
	 * @param majorStudyAreaID Study area set code
     * @param unitID Unit identifier
     * @param stockID stock identifier
     * @return Value for the stock la stock et l'unité spécifiée. 
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
     * @throws InvalidStockException There is no such stock in this big study area
	 */
	public abstract float getStock(String majorStudyAreaID, String unitID, String stockID) throws InvalidProjectException, InvalidUnitException, InvalidStockException;

	/**
	 * Gives the list of all stocks identifier
	 * @param ProjectID Study area set ID
     * @return Array of identifier for each stock
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public String[] getStockIDs(String ProjectID) throws InvalidProjectException;

	/**
	 * Gives a vector of all ratios combinations that are conceptually adequate for the available stocks. 
	 * This is a majors hypothesis since not all pairing of stocks are possible, but it avoids to look deeply at semantics of stocks...
	 * @return Vector containing pairs of stock pairs labels
	 */
	public Vector getPertinentRatios();
	
	/**
	 * Gives a vector of all ratios combinations that are conceptually adequate for the available serial stocks. 
	 * @return Vector containing pairs of stock pairs labels
	 */
	public Vector getPertinentSerialRatios();

	/**
	 * Gives the name of a stock for a given major study area. This method return in the more pretty possible
	 * form, in the required spoken language (two letters code). This may be a translation, an abbreviation...
	 * @param majorStudyAreaID
     * @param StockID stock identifier
     * @param l Locale
     * @return Stock name named for a given major study area in the given locale
     * @throws InvalidProjectException There is no such big study area in this database 
     * @throws InvalidStockException There is no such stock in this big study area
	 */
	public abstract String getStockName(String majorStudyAreaID, String StockID, Locale l) throws InvalidProjectException, InvalidStockException;

	/**
	 * Returns the geographical area of a given unit
	 * @param ProjectID 
     * @param unitID Unit identifier
     * @return the java.awt.geom.Area of corresponding unit. 
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract java.awt.geom.Area getUnitArea(String ProjectID, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Returns an array of all available unit identifiers.
	 * @param ProjectID
     * @return Array of identifiers
     * @throws InvalidProjectException
	 */
	public abstract String[] getUnitIDs(String ProjectID) throws InvalidProjectException;

	/**
	 * Returns an array of all available unit identifiers for a given major study area and a given study area among a given geographical zoning.
	 * @param ProjectID
     * @param areaID Study area identifier
     * @param zoningID Zoning identifier
     * @return Array of identifiers
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidAreaException There is no such study area in this big study area
     * @throws InvalidZoningException There is no such zoning in this big study area
	 */
	public abstract String[] getUnitIDs(String ProjectID, String areaID, String zoningID) throws InvalidProjectException, InvalidAreaException, InvalidZoningException;

	/**
	 * returns the identifier of the highest zoning (lowest details). This is MANDATORY!
	 * @param ProjectID
     * @return Zoning identifier
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public abstract String getZoningMax(String ProjectID) throws InvalidProjectException;

	/**
	 * Returns the identifier of the lowest zoning (greatest details). This is MANDATORY.
	 * @param ProjectID
     * @return zoning ID
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public abstract String getZoningMin(String ProjectID) throws InvalidProjectException;

	/**
	 * Returns an array of all available first-level administrative unit or zoning. 
	 * It is up to the programmer to assert that it is indeed the zoning he wants.
	 * @param ProjectID
     * @param unitID Unit identifier
     * @return zoning identifiers
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such zoning in this big study area
	 */

	public abstract String[] getUnitZonningIDs(String ProjectID,String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Returns true if the specified unit contains the specified study area, false else.
	 * @param majorStudyAreaID
     * @param unitID Unit identifier
     * @param areaID Study Area identifier
     * @return boolean. True if the given unit contains the given study area. False in other cases
     * @throws InvalidAreaException There is no such study area in this big study area
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract boolean isUnitContainsArea(String majorStudyAreaID, String unitID, String areaID) throws InvalidAreaException, InvalidProjectException, InvalidUnitException;

	/**
	 * Returns true if the specified unit contains the specified zoning, false else.
	 * @param majorStudyAreaID
     * @param unitID Unit identifier
     * @param zoningID Zoning identifier
     * @return boolean. True if the given unit contains the given zoning. False in other cases
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
     * @throws InvalidZoningException There is no such zoning in this big study area
	 */
	public abstract boolean isUnitContainsZoning(String majorStudyAreaID, String unitID, String zoningID) throws InvalidProjectException, InvalidUnitException, InvalidZoningException;

	/**
	 * Return the name for the chosen zoning in the chosen language. Default = empty
	 * @param majorStudyAreaID
     * @param zoningID Zoning identifier
     * @param l Locale
     * @return zoning name
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidZoningException There is no such zoning in this big study area
	 */
	public abstract String getZoningName(String majorStudyAreaID, String zoningID, Locale l) throws InvalidProjectException, InvalidZoningException;

	/**
	 * Gives the name of an unit. It is up to the programmer to determine that it is a zoning name in order to provide a comment.
	 * @param majorStudyAreaID
     * @param unitID Unit identifier
     * @param l Locale
     * @return Name of the unit. 
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String getUnitName(String majorStudyAreaID, String unitID, Locale l) throws InvalidProjectException, InvalidUnitException ;

	/**
	 * Returns a rectangle describing the approximate borders of the date source. This method may be avoided but the display will be less precise and faster.
	 * @param majorStudyArea Identifier of the Study area set code
     * @return Rectangle empty or null if not available. 
     * @throws InvalidProjectException There is no such big study area in this database
	 */
	public abstract Rectangle getMapBounds(String majorStudyArea) throws InvalidProjectException;

	/**
	 * Determines whether the given unit is a zoning at the top (from this study area point-of-view) of all hierarchical dimensions.
	 * @param majorStudyArea Identifier of the Study area set code
     * @param unitID Unit identifier
     * @return boolean. True if it is a zoning at the top (from this study area point-of-view) of all hierarchical dimensions. False in other cases
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public boolean isUnitTopZoning(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Gives the unit ID of the zoning that is the ascendant of the specified unit.
	 * @param majorStudyArea Identifier of the Study area set code
     * @param unitID Unit identifier
     * @return Unit ID
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public String getUnitTopZoningUnit(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Gives the ID of the lowest zoning containing the given unit
	 * @param majorStudyArea Identifier of the Study area set code
     * @param unitID Unit identifier
     * @return Zoning ID
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String getUnitMinZoningID(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Gives the zoning that is the most general description of the given unit
	 * @param majorStudyArea Identifier of the Study area set code
     * @param unitID Unit identifier
     * @return Zoning ID
     * @throws InvalidProjectException There is no such big study area in this database
     * @throws InvalidUnitException There is no such unit in this big study area
	 */
	public abstract String getUnitMaxZoningID(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException;

	/**
	 * Give a conversion factor for calculating the distance in kilometers between two units on the map, given a distance of one pixel
	 * @param majorStudyArea Identifier of the Study area set code
	 * @param mapDistance Distance expected 
	 * @return conversion factor
	 * @throws InvalidProjectException
	 */
	public abstract double getMapDistanceConversion(String majorStudyArea, double mapDistance) throws InvalidProjectException;

	/**
	 * Give the unit of the map (pixels, meters, kilometers,...). Localized unit measure (southern hemisphere might write it differently)
	 * @param majorStudyArea Identifier of the Study area set code
	 * @return string representing the unit for measuring the distance, for example : "kilomètres"
	 * @throws InvalidProjectException
	 */
	public abstract String getDistanceUnit(String majorStudyArea) throws InvalidProjectException;
	
	/**
	 * Gives the value of the particular stock relative to serial variables.
	 * 
	 * Analog to {@link #getStock(String, String, String)} but distinguishes serial stocks, which are ordered
	 * values mapped to a spatial dimensions like time or another. It allows, for instance, to cross geographical position with date from a survey or a set
	 * of survey described in a long series. 
	 * 
	 * @param code Stock's unique identifier
	 * @return SerialStock
	 */
	public abstract SerialStock getStock(String  code);
	
	/**
	 * Propagates the modification of the value of the given stock over the upper units in the hierarchy.
	 * @param unitCode Identifier of the unit which stock has been modified
	 * @param stockCode Identifier of the stock to modify
	 * @param stockValue Potential new value
	 * @throws HATopologyException
	 */
	public abstract void propagateStockModification(String unitCode, String stockCode, float stockValue) throws HATopologyException;

	/**
	 * Declares if  the stock name is translated. If it is, use a resource bundle to retrieve it. If not, display the name given
	 *  as it is the case for stock name computed during ratios calculation.
	 *  
	 * @param projectID Identifier of the data set 
         * @param stockCode Identifier of the stock which user wants to get
	 * @param locale Locale in which the user wants to display the stock
	 * @return true if the stock name can be translated (default), false if not. 
	 */
	public abstract boolean isStockNameTranslated(String projectID, String stockCode, Locale locale);
}
