package daldeto.hyperatlas.io;

import daldeto.data.Area;
import daldeto.data.Draw;
import daldeto.data.FileAccessData;
import daldeto.data.GeographicalElement;
import daldeto.data.InvalidCentroidException;
import daldeto.data.InvalidCountryException;
import daldeto.data.Unit;
import daldeto.data.Zoning;
import daldeto.hyperadmin.exceptions.HATopologyException;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.Scale;
import daldeto.hyperatlas.serials.Neighbourhood;
import daldeto.hyperatlas.serials.SerialStock;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Answers InputQueries from one daldeto data file. Every lookup goes to the static Unit, Area,
 * Zoning and GeographicalElement stores that FileAccessData fills, not to fields of this instance.
 * Only the scale and the two file names belong to the instance.
 */
public class HCFileInput implements InputQueries {

	private Scale scale;

	private String _canonicFilename;

	private String _shortFilename;

	static Logger _log = HCLoggerFactory.getInstance().getLogger(
			HCFileInput.class.getName());

	public HCFileInput(File f, String name) throws InvalidDataSourceException {
		this(f, name, "");
	}

	public ArrayList<String> getValidContiguityCodes(String zoningCode, String areaCode) {
		return null;
	}

	public ArrayList<Neighbourhood> getNeighbourhoods(String zoningCode, String areaCode) {
		return null;
	}

	public String getContiguityName(String contiguityCode, Locale locale) throws InvalidProjectException {
		return null;
	}

	public String[] getContiguity(String majorStudyAreaID, String unitID, String zoningID, String contiguityCode)
			throws InvalidProjectException, InvalidZoningException, InvalidUnitException, InvalidAreaException {
		return getContiguity(majorStudyAreaID, unitID, zoningID);
	}

	public ArrayList<String> getAllContiguityCodes() {
		return null;
	}
	
	public HCFileInput(String resourceName) throws InvalidDataSourceException {
		URL resourceURL = null;
		// getResource expects a leading '/' here. If the resource is missing, the URL is null and
		// the load fails through the catch below.
		resourceURL = this.getClass().getResource("/" + resourceName);
		try {
			this.parseScale(resourceName);
		} catch (Exception e) {

		}
		try {
			// The area cache is cleared before reading, because the static stores are replaced by
			// this load.
			Draw.resetAreaCache();
			FileAccessData.readDataFromURL(resourceURL);
			// The first country ID becomes the current country. If the data has no country,
			// nextElement throws and the load is reported as an invalid source.
			Enumeration e = Unit.getAllCountryID();
			GeographicalElement.setCountryID((String) e.nextElement());
			this._canonicFilename = resourceURL.getFile();
			// If the separator does not occur in the name, lastIndexOf gives -1 and the whole name
			// is kept.
			this._shortFilename = resourceName
					.substring(resourceName
							.lastIndexOf(System.getProperty("file.separator")) + 1);

		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataSourceException();
		}
	}

	public HCFileInput(File f, String name, String desc)
			throws InvalidDataSourceException {
		try {
			this.parseScale(f.getName());
		} catch (Exception e) {

		}
		try {
			Draw.resetAreaCache();
			FileAccessData.readData(f.getCanonicalPath());

			Enumeration e = Unit.getAllCountryID();
			GeographicalElement.setCountryID((String) e.nextElement());

			this._canonicFilename = f.getCanonicalPath();
			this._shortFilename = this._canonicFilename
					.substring(this._canonicFilename
							.lastIndexOf(System.getProperty("file.separator")) + 1);

		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataSourceException();
		}
	}

	/**
	 * Retrieve all the areas IDs, according to a major study area
	 */
	public String[] getAreaIDs(String ProjectID) throws InvalidProjectException {
		Vector v = new Vector();
		for (Enumeration e = Area.getAllAreaID(); e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * Retrieve the IDs of the units adjacent to the given unit for a given
	 * zoning, restricted to the given major study area when it exists
	 */
	public String[] getContiguity(String majorStudyAreaId, String unitID,
			String zoningID) throws InvalidProjectException,
			InvalidZoningException, InvalidUnitException, InvalidAreaException {

		Vector resultVector = new Vector();
		try {
			final Unit unit = Unit.getUnit(unitID);
			final Zoning adjacencyZoning = Zoning.getZoning(zoningID);
			Vector v = unit.getAdjacency(adjacencyZoning);
			// If no area has this ID, currentArea stays null and the neighbours are returned
			// unfiltered.
			Area currentArea = null;
			for (Enumeration e = Area.getAllAreaID(); e.hasMoreElements();) {
				Area a = Area.getArea((String) e.nextElement());
				if (a.getID().equals(majorStudyAreaId)) {
					currentArea = a;
				}
			}

			for (int i = 0; i < v.size(); i++) {
				Unit unit2 = (Unit) v.elementAt(i);
				if (currentArea != null) {
					if (doBelongArea(currentArea, unit2)) {
						resultVector.add(unit2.getID());
					}
				} else {
					resultVector.add(unit2.getID());
				}
			}
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		} catch (daldeto.data.InvalidZoningException e) {
			throw new InvalidZoningException(e.getMessage());
		} catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}

		String[] result = new String[resultVector.size()];
		for (int k = 0; k < result.length; k++)
			result[k] = (String) resultVector.get(k);

		return result;
	}

	/**
	 * A unit belongs to the area if it, or any unit above it through getAllUnitSup, is listed in
	 * the area. Upper units that cannot be found are skipped. The recursion assumes the upper-unit
	 * links form no cycle.
	 */
	private boolean doBelongArea(Area currentArea, Unit unit) {
		if (currentArea.getAllUnitID().contains(unit.getID())) {
			return true;
		}

		final Vector unitSupList = unit.getAllUnitSup();
		for (int j = 0; j < unitSupList.size(); j++) {
			final String unitSupId = (String) unitSupList.get(j);
			try {
				final Unit unitSup = Unit.getUnit(unitSupId);
				if (doBelongArea(currentArea, unitSup)) {
					return true;
				}
			} catch (daldeto.data.InvalidUnitException ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Retrieve the description of the Source data for a given major study area.
	 * For example the file name
	 */
	public String getDataSourceDescription() {
		return this._canonicFilename;
	}

	/**
	 * Retrieve a name for the Source data for a given major study area.
	 */
	public String getDataSourceName() {

		return this._shortFilename;
	}

	/**
	 * Retreive all the units who are under a given unit
	 */
	public String[] getLowerUnits(String Project, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		try {
			return Unit.getUnit(unitID)
					.getAllUnitInf()
					.toArray(
							new String[Unit.getUnit(unitID).getAllUnitInf()
									.size()]);
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
	}

	/**
	 * Retreive All the major study areas ID
	 * 
	 */
	public String[] getMajorsStudyAreasIDs() {
		return null;
	}

	/**
	 * Retreive All the major study areas names
	 * 
	 */
	public Hashtable getMajorsStudyAreasNames(Locale l) {
		return null;
	}

	/**
	 * Retreive the unit that is direct unit of a given unit
	 */
	public String getMajorsUnit(String ProjectID, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		String result = null;
		try {
			// Only the first upper unit is returned. A unit with no upper unit gives null.
			if (!Unit.getUnit(unitID).getAllUnitSup().isEmpty()) {
				result = Unit.getUnit(unitID).getAllUnitSup()
						.elementAt(0);
			}
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}

		return result;
	}

	public String getPointedUnitID(String Project, String areaID,
			String zoningID, Point p) throws InvalidAreaException,
			InvalidProjectException, InvalidZoningException {
		String result = null;
		String[] unitsID = this.getUnitIDs(Project, areaID, zoningID);
		// All units are tested. When shapes overlap, the last unit containing the point wins, and
		// null means no unit contains it.
		for (int i = 0; i < unitsID.length; i++) {
			try {
				if (this.getUnitArea(Project, unitsID[i]).contains(p)) {
					result = unitsID[i];
				}
			} catch (InvalidUnitException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Return all the zoning IDs in the order of Zoning.getZoningSorted()
	 */
	public String[] getSortedZonningIDs(String ProjectID) {
		final Zoning[] z = Zoning.getZoningSorted();
		String[] zID = new String[z.length];
		for (int i = 0; i < z.length; i++) {
			zID[i] = z[i].getID();
		}
		return zID;
	}

	/**
	 * Compute the ratio between the summed numerator stock and the summed
	 * denominator stock over the units of the given area and zoning
	 * 
	 * @throws InvalidStockException
	 */
	public double getSpaceGridAverage(String ProjectID, String areaID,
			String zoningID, String numeratorID, String denominatorID)
			throws InvalidProjectException, InvalidAreaException,
			InvalidZoningException, InvalidStockException {
		double numerator = 0.0d;
		double denominator = 0.0d;

		// Units whose stock cannot be read are skipped. The sums use floating-point division, so a
		// zero denominator gives Infinity or NaN, not an exception. Example: numerators 10 and 30
		// over denominators 20 and 20 give 40 / 40 = 1.0.
		String[] unitsID = this.getUnitIDs(ProjectID, areaID, zoningID);
		for (int i = 0; i < unitsID.length; i++) {
			try {
				float unitNumerator = this.getStock(ProjectID, unitsID[i], numeratorID);
				denominator += this.getStock(ProjectID, unitsID[i],
						denominatorID);
				numerator += unitNumerator;
				
			} catch (InvalidUnitException e) {
				e.printStackTrace();
			} catch (InvalidStockException e) {
				e.printStackTrace();
			}
		}

		return numerator / denominator;
	}

	/**
	 * Retreive the value of the given stock for the given unit
	 */
	public float getStock(String Project, String unitID, String stockID)
			throws InvalidUnitException, InvalidStockException {
		float result = Float.NaN;
		// The unit is looked up in the table directly, so an unknown ID raises this package's
		// InvalidUnitException without going through Unit.getUnit.
		final Unit u = Unit.getAllUnit().get(unitID);
		try {
			if (u == null)
				throw new InvalidUnitException(unitID);
			result = u.getStock(stockID);
		} catch (daldeto.data.InvalidStockException e) {
			System.err.println(u.getID() + ", " + stockID);
			throw new InvalidStockException(e.getMessage());
		}

		return (result);
	}

	/**
	 * Retrieve the stock IDs for a given major study area
	 */
	public String[] getStockIDs(String ProjectID)
			throws InvalidProjectException {
		return GeographicalElement.getStockCode();
	}

	/**
	 * Retreive the stocks names for a given stock ID
	 * 
	 */
	public String getStockName(String Project, String StockID, Locale l)
			throws InvalidStockException {
		String name = null;

		try {
			// Stock names are keyed by the upper-case language code, "fr" becoming "FR". Zoning
			// and area names below use getLanguage unchanged. A country error yields null.
			name = GeographicalElement.getStockName(StockID, l.getLanguage()
					.toUpperCase());

		} catch (InvalidCountryException e) {
			e.printStackTrace();
		} catch (daldeto.data.InvalidStockException e) {
			throw new InvalidStockException(e.getMessage());
		}

		return name;
	}

	/**
	 * Return the shape (java.awt.Area ) of a given unitID
	 */
	public java.awt.geom.Area getUnitArea(String ProjectID, String unitID)
			throws InvalidProjectException, InvalidUnitException {

		try {
			return Draw.getMapArea(unitID, Unit.getUnit(unitID).getMap());
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
	}

	/**
	 * Retrieve the unitIDs for a given major study area
	 */
	public String[] getUnitIDs(String ProjectID) throws InvalidProjectException {
		Vector v = new Vector();
		for (Enumeration e = Unit.getAllUnitID(); e.hasMoreElements();) {
			v.add(e.nextElement());
		}
		return (String[]) v.toArray(new String[v.size()]);

	}

	/**
	 * Retrieve the IDs of all the unit contained in the given area and units for a given
	 * zoning
	 */
	public String[] getUnitIDs(String ProjectID, String areaID, String zoningID)
			throws InvalidProjectException, InvalidAreaException,
			InvalidZoningException {

		Vector result = new Vector();
		// The zoning and area IDs are checked only while units are visited. With no units at all,
		// an empty array is returned even for unknown IDs.
		for (Enumeration e = Unit.getAllUnit().elements(); e
				.hasMoreElements();) {
			try {
				Unit unit = (Unit) e.nextElement();
				if (unit.contains(Zoning.getZoning(zoningID))
						&& unit.contains(Area.getArea(areaID))) {
					result.addElement(unit.getID());
				}
			} catch (daldeto.data.InvalidZoningException ex) {
				throw new InvalidZoningException(ex.getMessage());
			} catch (daldeto.data.InvalidAreaException ex) {
				throw new InvalidAreaException(ex.getMessage());
			}

		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Retreive the biggest zoning ID
	 */
	public String getZoningMax(String ProjectID)
			throws InvalidProjectException {
		return Zoning.getZoningMax().getID();
	}

	/**
	 * Retreive the smallest zoning ID
	 */
	public String getZoningMin(String ProjectID)
			throws InvalidProjectException {
		return Zoning.getZoningMin().getID();
	}

	/**
	 * Retreive the list of the zoningIDs of a given unit
	 */
	public String[] getUnitZonningIDs(String ProjectID, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		Vector result = new Vector();
		try {
			result = Unit.getUnit(unitID).getAllZoningID();
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Return true if the unit contains the given area
	 */
	public boolean isUnitContainsArea(String Project, String unitID,
			String areaID) throws InvalidAreaException,
			InvalidProjectException, InvalidUnitException {
		try {
			return Unit.getUnit(unitID).contains(Area.getArea(areaID));
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		} catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}

	}

	/**
	 * Return true if the unit does contain the given zoning
	 */
	public boolean isUnitContainsZoning(String Project, String unitID,
			String zoningID) throws InvalidProjectException,
			InvalidUnitException, InvalidZoningException {
		try {
			return Unit.getUnit(unitID).contains(Zoning.getZoning(zoningID));
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		} catch (daldeto.data.InvalidZoningException e) {
			throw new InvalidZoningException(e.getMessage());
		}

	}

	/**
	 * Return the java.awt.Point that is the centroid of a given unit
	 */
	public Point getCentroid(String Project, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		Point result = null;
		try {
			result = Unit.getUnit(unitID).getCentroid();
		} catch (InvalidCentroidException e) {
			e.printStackTrace();
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}

		return result;
	}

	/**
	 * Return the name of a given zoning
	 */
	public String getZoningName(String Project, String zoningID, Locale l)
			throws InvalidProjectException, InvalidZoningException {
		String result = null;
		try {
			result = Zoning.getZoning(zoningID).getName(l.getLanguage());
		} catch (InvalidCountryException e) {
			e.printStackTrace();
		} catch (daldeto.data.InvalidZoningException e) {
			throw new InvalidZoningException(e.getMessage());
		}

		return result;
	}

	/**
	 * Return the name of a given area
	 */
	public String getAreaName(String majorStudyArea, String areaID, Locale l)
			throws InvalidProjectException, InvalidAreaException {
		String result = null;
		try {
			// If the name lookup raises InvalidCountryException, the result is null rather than an
			// exception.
			result = Area.getArea(areaID).getName(l.getLanguage());
		} catch (InvalidCountryException e) {
			e.printStackTrace();
		} catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}

		return result;
	}

	/**
	 * Retreive the name of a given unit
	 */
	public String getUnitName(String majorStudyAreaID, String unitID, Locale l)
			throws InvalidProjectException, InvalidUnitException {
		String name = null;
		String otherName = "unknown";
		try {
			// A missing translation returns null, because InvalidCountryException is swallowed.
			name = Unit.getUnit(unitID).getName(l.getLanguage());
			otherName = Unit.getUnit(unitID).getName();
		} catch (InvalidCountryException e) {
		} catch (daldeto.data.InvalidUnitException ex) {
			System.err.println(unitID);
			throw new InvalidUnitException(ex.getMessage());
		}

		return name;
	}

	/**
	 * Return the units without zoning and the top zoning units that aren't in
	 * the study area of the settings
	 * 
	 * @throws InvalidAreaException
	 */
	public String[] getBackgroundsUnitsIDs(String majorStudyArea, String areaID)
			throws InvalidProjectException, InvalidAreaException {
		Vector result = new Vector();
		Hashtable units = Unit.getAllUnit();
		for (Enumeration e = units.elements(); e.hasMoreElements();) {
			Unit unit = (Unit) e.nextElement();
			// The result is units with no zoning, plus units of Zoning.getZoningMax() outside the
			// study area set in Settings.
			if (unit.getAllZoningID().isEmpty()) {
				result.add(unit.getID());
			}
		}
		try {
			Vector unitsAtTopZoningLevel = new Vector();
			for (Enumeration e = Unit.getAllUnit().elements(); e
					.hasMoreElements();) {
				Unit unit = (Unit) e.nextElement();
				if (unit.contains(Zoning.getZoningMax())) {
					unitsAtTopZoningLevel.addElement(unit);
				}
			}

			Vector unitsAtTopZoningLevelInStudyArea = new Vector();
			for (Enumeration e = Unit.getAllUnit().elements(); e
					.hasMoreElements();) {
				Unit unit = (Unit) e.nextElement();
				if (unit.contains(Zoning.getZoningMax())
						&& unit.contains(Area.getArea(Settings.getInstance()
								.getStudyAreaCode()))) {
					unitsAtTopZoningLevelInStudyArea.addElement(unit);
				}
			}

			for (Enumeration e = unitsAtTopZoningLevel.elements(); e
					.hasMoreElements();) {
				Unit unit = (Unit) e.nextElement();
				if (unitsAtTopZoningLevelInStudyArea.contains(unit) == false) {
					result.add(unit.getID());
				}
			}
		} catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Get map border
	 */
	public Rectangle getMapBounds(String majorStudyArea)
			throws InvalidProjectException {
		Rectangle mapBorder = null;
		Hashtable units = Unit.getAllUnit();
		double minX = 0.0, minY = 0.0, maxX = 0.0, maxY = 0.0;
		// Hashtable order is unspecified, so which unit seeds the bounds is arbitrary. The first
		// unit with a map seeds them; units without a map are passed over. With no unit that has
		// a map, the result is an empty rectangle at 0,0.
		Enumeration e = units.elements();

		// On initialise minX, minY, maxX et maxY aux points du premier objet dessiné.
		while (e.hasMoreElements()) {
			Unit unit = (Unit) e.nextElement();
			if (unit.getMap() != null) {
				minX = (Draw.getMapArea(unit.getID(), unit.getMap()).getBounds()
						.getX());
				minY = (Draw.getMapArea(unit.getID(), unit.getMap()).getBounds()
						.getY());
				maxX = (Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getX() + Draw.getMapArea(unit.getID(),
						unit.getMap()).getBounds().getWidth());
				maxY = (Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getY() + Draw.getMapArea(unit.getID(),
						unit.getMap()).getBounds().getHeight());
				break;
			}
		}

		// Et là on recherche tous les min/max pour x et y sur les données
		// restantes
		while (e.hasMoreElements()) {

			Unit unit = (Unit) e.nextElement();
			if (unit.getMap() != null) {
				if (minX > Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getX()) {
					minX = (Draw.getMapArea(unit.getID(), unit.getMap())
							.getBounds().getX());
				}
				if (minY > Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getY()) {
					minY = (Draw.getMapArea(unit.getID(), unit.getMap())
							.getBounds().getY());
				}
				if (maxX < Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getX() + Draw.getMapArea(unit.getID(),
						unit.getMap()).getBounds().getWidth()) {
					maxX = (Draw.getMapArea(unit.getID(), unit.getMap())
							.getBounds().getX() + Draw.getMapArea(unit.getID(),
							unit.getMap()).getBounds().getWidth());
				}
				if (maxY < Draw.getMapArea(unit.getID(), unit.getMap())
						.getBounds().getY() + Draw.getMapArea(unit.getID(),
						unit.getMap()).getBounds().getHeight()) {
					maxY = (Draw.getMapArea(unit.getID(), unit.getMap())
							.getBounds().getY() + Draw.getMapArea(unit.getID(),
							unit.getMap()).getBounds().getHeight());
				}
			}
		}
		// Edges are truncated to int. Example: units spanning x 10..50 and 30..80 give x = 10 and
		// width = 70.
		mapBorder = new Rectangle((int) minX, (int) minY, (int) (maxX - minX),
				(int) (maxY - minY));
		return mapBorder;
	}

	/**
	 * Check if unit is contain at the top zoning level
	 */
	public boolean isUnitTopZoning(String majorStudyArea, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		boolean result = false;
		try {
			result = Unit.getUnit(unitID).contains(Zoning.getZoningMax());
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/**
	 * Return the unit that contains this unit at the top zoning level
	 */
	public String getUnitTopZoningUnit(String majorStudyArea, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		String result = null;
		try {
			Unit unit = Unit.getUnit(unitID);
			Vector unitSupVect = unit.getAllUnitSup();
			// Only the first upper unit is followed at each step. The unit itself is never
			// checked, so a unit that is already at the max zoning, or that has no such ancestor,
			// gives null.
			while (unitSupVect.size() > 0 & result == null) {
				unit = Unit.getUnit((String) unitSupVect.elementAt(0));
				unitSupVect = unit.getAllUnitSup();
				if (unit.getAllZoningID().contains(
						Zoning.getZoningMax().getID()))
					result = unit.getID();
			}
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}

		return result;
	}

	/**
	 * Retreive the name of a minimum zoning ID for a given unit
	 */
	public String getUnitMinZoningID(String majorStudyArea, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		String result = null;
		try {
			Vector v = Unit.getUnit(unitID).getAllZoningID();
			// Keeps the largest rank among the unit's zonings, never below the rank of
			// Zoning.getZoningMax(). Unknown zoning IDs are skipped. Indexing getZoningSorted by
			// rank relies on each zoning's rank being its position in that array.
			int minRank = Zoning.getZoningMax().getRank();
			for (int i = 0; ((v != null) && (i < v.size())); i++) {
				try {
					if (minRank < Zoning.getZoning((String) v.elementAt(i))
							.getRank()) {
						minRank = Zoning
								.getZoning((String) v.elementAt(i)).getRank();
					}
				} catch (daldeto.data.InvalidZoningException e) {
					e.printStackTrace();
				}

			}
			result = Zoning.getZoningSorted()[minRank].getID();
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/**
	 * Retreive the name of a maximum zoning ID for a given unit
	 */
	public String getUnitMaxZoningID(String majorStudyArea, String unitID)
			throws InvalidProjectException, InvalidUnitException {
		String result = null;
		try {
			Vector v = Unit.getUnit(unitID).getAllZoningID();
			// Keeps the smallest rank among the unit's zonings, never above the rank of
			// Zoning.getZoningMin(). This relies on the same rank-to-position rule as above.
			int maxRank = Zoning.getZoningMin().getRank();
			for (int i = 0; ((v != null) && (i < v.size())); i++) {
				try {
					if (maxRank > Zoning.getZoning((String) v.elementAt(i))
							.getRank()) {
						maxRank = Zoning
								.getZoning((String) v.elementAt(i)).getRank();
					}
				} catch (daldeto.data.InvalidZoningException e) {
					e.printStackTrace();
				}

			}
			result = Zoning.getZoningSorted()[maxRank].getID();
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/**
	 * Convert a map distance into a real distance using the scale
	 */
	public double getMapDistanceConversion(String majorStudyArea,
			double mapDistance) throws InvalidProjectException {
		// A null scale means the file name carried no parsable scale. This method throws in that
		// case, while getDistanceUnit returns null.
		if (this.scale != null) {
			return this.scale.computeRealDistance(mapDistance);
		}
		throw new InvalidProjectException("No scale is defined for this project");
	}

	public String getDistanceUnit(String majorStudyArea)
			throws InvalidProjectException {
		if (this.scale != null) {
			return this.scale.getUnit();
		}
		return null;
	}

	/*
	 * Reads the scale from a name like ".x1-y1-x2-y2_<distance><unit>."
	 */
	private void parseScale(String scaleRepresentation) throws Exception {
		double x1 = Double.NaN;
		double y1 = Double.NaN;
		double x2 = Double.NaN;
		double y2 = Double.NaN;
		double dist = Double.NaN;
		String unit = null;

		Pattern p = Pattern.compile("\\..+-.+-.+-.+_.+\\.");
		Matcher m = p.matcher(scaleRepresentation);
		if (m.find()) {
			String result = scaleRepresentation.substring(m.start() + 1, m.end()
					- 1);

			// The search starts at index 1 so that a leading minus sign on a negative coordinate
			// is not taken as the separator.
			String X1 = result.substring(0, result.indexOf('-', 1));
			x1 = Double.parseDouble(X1);
			result = result.substring(X1.length() + 1);

			String Y1 = result.substring(0, result.indexOf('-', 1));
			y1 = Double.parseDouble(Y1);
			result = result.substring(Y1.length() + 1);

			String X2 = result.substring(0, result.indexOf('-', 1));
			x2 = Double.parseDouble(X2);
			result = result.substring(X2.length() + 1);

			// The last coordinate ends at '_' rather than '-'.
			String Y2 = result.substring(0, result.indexOf('_'));
			y2 = Double.parseDouble(Y2);
			result = result.substring(Y2.length() + 1);

			Pattern p2 = Pattern.compile("(\\d|\\.)+");
			Matcher m2 = p2.matcher(result);
			// The distance is the first run of digits and dots. If there is none, unit stays null,
			// so the check below also covers a dist that is still NaN.
			if (m2.find()) {
				dist = Double.parseDouble(result.substring(m2.start(), m2.end()));
				unit = result.substring(m2.end());
			}

		}

		// Any failure throws. Both constructors swallow it, so scale stays null and distance
		// queries fail later instead.
		if (Double.isNaN(x1) || Double.isNaN(x2) || Double.isNaN(y1)
				|| Double.isNaN(y2) || unit == null) {
			throw new Exception("Can't parse String : " + scaleRepresentation);
		}

		this.scale = new Scale(Math.sqrt(Math.pow((x2 - x1), 2)
				+ Math.pow((y2 - y1), 2)), dist, unit);
	}

	public Vector getPertinentRatios() {
		return null;
	}

	public int getZoningRank(String majorStudyArea, String zoningCode)
			throws InvalidProjectException, InvalidZoningException {
		return 0;
	}

	public Vector getPertinentSerialRatios() {
		return null;
	}

	public void propagateStockModification(String unitCode, String stockCode,
			float stockValue) throws HATopologyException {
		modifyStock(unitCode, stockCode, stockValue);
	}

	/*
	 * Sets the unit's stock in the daldeto.data stores, which data from a file or a URL fill, then
	 * adds the change to the units above it. The unit's own SerialUnitImpl is changed, so the next
	 * export writes the new values.
	 */
	static void modifyStock(String unitCode, String stockCode, float stockValue)
			throws HATopologyException {
		try {
			Unit unit = Unit.getUnit(unitCode);
			float change = unit.setStock(stockCode, stockValue);
			addToUpperUnits(unit, stockCode, change);
		} catch (daldeto.data.InvalidUnitException e) {
			throw new HATopologyException(e.getMessage());
		}
	}

	/*
	 * Adds the change to each unit above the given one, then to the units above those.
	 */
	private static void addToUpperUnits(Unit unit, String stockCode, float change)
			throws daldeto.data.InvalidUnitException {
		for (String supID : unit.getAllUnitSup()) {
			Unit sup = Unit.getUnit(supID);
			sup.addToStock(stockCode, change);
			addToUpperUnits(sup, stockCode, change);
		}
	}


	public SerialStock getStock(String code) {
		return null;
	}

	public boolean isStockNameTranslated(String projectID, String stockCode,
			Locale locale) {
		return true;
	}

}
