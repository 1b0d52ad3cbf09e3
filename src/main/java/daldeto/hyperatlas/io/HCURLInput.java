/*
 * Answers the map and statistics queries of InputQueries from the static stores of Unit, Area,
 * Zoning and GeographicalElement, which each method reads directly; the class keeps no fields of
 * its own. The constructor passes the URL to URLAccessData.readData and fails with
 * InvalidDataSourceException if that returns false or throws, so an instance exists only after
 * that read succeeded. Lookup failures raised in daldeto.data are rethrown as the same-named
 * exceptions of this package, keeping the message. Language failures (InvalidCountryException) and
 * centroid failures are only printed, and the method then returns null. Stock edits are forwarded
 * to HCFileInput.
 */
package daldeto.hyperatlas.io;

import daldeto.data.Area;
import daldeto.data.Draw;
import daldeto.data.GeographicalElement;
import daldeto.data.InvalidCentroidException;
import daldeto.data.InvalidCountryException;
import daldeto.data.URLAccessData;
import daldeto.data.Unit;
import daldeto.data.Zoning;
import daldeto.hyperadmin.exceptions.HATopologyException;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.serials.Neighbourhood;
import daldeto.hyperatlas.serials.SerialStock;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Adds a data source to the HyperAtlas application.
 * Basic DaldeTo export formats implementation
 */

public class HCURLInput implements InputQueries {


	// ***********************************************************************
	// CONSTRUCTION
	// ***********************************************************************

	/**
	 * Constructor that initializes input using given URL
	 * @param url
	 * @throws InvalidDataSourceException if the data source is invalid
	 */
	public HCURLInput(URL url) throws InvalidDataSourceException {
		// readData returning false and both checked exceptions end the same way: for the
		// exceptions the trace is printed, and construction fails with an
		// InvalidDataSourceException that carries no message.
		try {
			if(!URLAccessData.readData(url)){
				throw new InvalidDataSourceException();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new InvalidDataSourceException();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new InvalidDataSourceException();
		}
	}


	// ***********************************************************************
	// DATA ACCESS
	// ***********************************************************************

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getAreaIDs(java.lang.String)
	 */
	public String[] getAreaIDs(String ProjectID) throws InvalidProjectException {
		// Copies every area ID from Area's enumeration into an array in enumeration order; the
		// ProjectID argument takes no part in the result.
		Vector v = new Vector();
		Enumeration e = Area.getAllAreaID();
		while (e.hasMoreElements()){
			v.add(e.nextElement());
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getAreaName(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public String getAreaName(String majorStudyArea, String areaID, Locale l) throws InvalidProjectException, InvalidAreaException {
		// result stays null when the name lookup raises InvalidCountryException. The language
		// passed is the bare lower-case code that Locale gives, so Locale.FRANCE is passed as
		// "fr".
		String result=null;
		try {
			result=Area.getArea(areaID).getName(l.getLanguage());
		}
		catch (InvalidCountryException e) {
			e.printStackTrace();
		}
		catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getZoningRank(java.lang.String, java.lang.String)
	 */
	public int getZoningRank(String majorStudyArea, String zoningCode) throws InvalidProjectException, InvalidZoningException {
		//TODO int getZoningRank(String majorStudyArea, String zoningCode)
		return 0;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getBackgroundsUnitsIDs(java.lang.String, java.lang.String)
	 */
	public String[] getBackgroundsUnitsIDs(String majorStudyArea, String areaID) throws InvalidProjectException, InvalidAreaException {
		// Two groups of IDs are collected: first every unit with no zoning at all, then every unit
		// at the top zoning that does not also belong to the study area named in Settings. The
		// areaID argument is not read; the area comes from Settings.
		Vector result=new Vector();
		Hashtable units=Unit.getAllUnit();
		Enumeration e=units.elements();
		while(e.hasMoreElements()){
			Unit unit=(Unit)e.nextElement();
			if(unit.getAllZoningID().isEmpty()){
				result.add(unit.getID());
			}
		}
		try {
			// Top-zoning units are gathered once over all units and once limited to the Settings
			// study area, and only units in the first list but not the second are added;
			// Vector.contains compares with equals.
			Vector unitsAtTopZoningLevel=new Vector();
			Enumeration e2=Unit.getAllUnit().elements();
			while(e2.hasMoreElements()){
				Unit unit2=(Unit)e2.nextElement();
				if(unit2.contains(Zoning.getZoningMax()))
					unitsAtTopZoningLevel.addElement(unit2);
			}
			Vector unitsAtTopZoningLevelInStudyArea=new Vector();
			Enumeration e3=Unit.getAllUnit().elements();;
			while(e3.hasMoreElements()){
				Unit unit3=(Unit) e3.nextElement();
				// Area.getArea runs only for units that pass the top-zoning test, because of the
				// short-circuit &&. An unknown Settings study area code therefore raises at the
				// first top-zoning unit, and is never detected when no unit is at the top zoning.
				if((unit3.contains(Zoning.getZoningMax()))&& unit3.contains(Area.getArea(Settings.getInstance().getStudyAreaCode()))) 
					unitsAtTopZoningLevelInStudyArea.addElement(unit3);
			}
			Enumeration e4=unitsAtTopZoningLevel.elements();
			while(e4.hasMoreElements()){
				Unit unit=(Unit)e4.nextElement();
				if(!unitsAtTopZoningLevelInStudyArea.contains(unit))
					result.add(unit.getID());
			}
		} catch (daldeto.data.InvalidAreaException e1) {
			// The Settings study area is unknown.
			throw new InvalidAreaException(e1.getMessage());
		}
		return (String []) result.toArray(new String[result.size()]);
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getCentroid(java.lang.String, java.lang.String)
	 */
	public Point getCentroid(String Project, String unitID) throws InvalidProjectException, InvalidUnitException {
		// An unknown unit is rethrown, but a centroid failure is only printed and the method
		// returns null.
		Point result=null;
		try {
			result=Unit.getUnit(unitID).getCentroid();
		}
		catch(InvalidCentroidException e){
				e.printStackTrace();
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getValidContiguityCodes(java.lang.String, java.lang.String)
	 */
	public ArrayList<String> getValidContiguityCodes(String zoningCode, String areaCode) {
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getAllContiguityCodes()
	 */
	public ArrayList<String> getAllContiguityCodes() {
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getNeighbourhoods(java.lang.String, java.lang.String)
	 */
	public ArrayList<Neighbourhood> getNeighbourhoods(String zoningCode, String areaCode) {
		//TODO ArrayList<Neighbourhood> getNeighbourhoods(String zoningCode, String areaCode)
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getContiguityName(java.lang.String, java.util.Locale)
	 */
	public String getContiguityName(String contiguityCode, Locale locale) throws InvalidProjectException{
		//TODO String getContiguityName(String contiguityCode, Locale locale)
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getContiguity(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getContiguity(String ProjectID, String unitID, String zoningID, String contiguityCode) throws InvalidProjectException, InvalidZoningException, InvalidUnitException {
		// The contiguity mode is not consulted; the answer is the plain adjacency of the unit at
		// the given zoning.
		return getContiguity(ProjectID, unitID, zoningID);
	}

	/**
	 * Gives the identifiers of the units adjacent to a given unit at a given zoning level.
	 */
	public String[] getContiguity(String ProjectID, String unitID, String zoningID) throws InvalidProjectException, InvalidZoningException, InvalidUnitException {
		String[] result=null;
		try {
			// getAdjacency yields Unit objects, which are mapped to their IDs in the same order.
			// The unit lookup and the zoning lookup can each fail, and each failure is rethrown as
			// its own exception type.
			Vector v=Unit.getUnit(unitID).getAdjacency(Zoning.getZoning(zoningID));
			result=new String[v.size()];
			for(int i=0;i<result.length;i++){
				result[i]=((Unit)v.elementAt(i)).getID();
			}
		}catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
		catch (daldeto.data.InvalidZoningException e) {
			throw new InvalidZoningException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getDataSourceDescription()
	 */
	public String getDataSourceDescription() {
		//TODO String getDataSourceDescription() 
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getDataSourceName()
	 */
	public String getDataSourceName() {
		// TODO String getDataSourceName()
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getLowerUnits(java.lang.String, java.lang.String)
	 */
	public String[] getLowerUnits(String Project, String unitID) throws InvalidProjectException, InvalidUnitException {
		try {
			// getUnit is called twice, once for the list of lower units and once to size the
			// target array.
			return Unit.getUnit(unitID).getAllUnitInf().toArray(new String[Unit.getUnit(unitID).getAllUnitInf().size()]);
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getMajorsStudyAreasIDs()
	 */
	public String[] getMajorsStudyAreasIDs() {
		//TODO String[] getMajorsStudyAreasIDs()
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getMajorsStudyAreasNames(java.util.Locale)
	 */
	public Hashtable getMajorsStudyAreasNames(Locale l) {
		//TODO Hashtable getMajorsStudyAreasNames(Locale l)
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getMajorsUnit(java.lang.String, java.lang.String)
	 */
	public String getMajorsUnit(String ProjectID, String unitID) throws InvalidProjectException, InvalidUnitException {
		String result=null;
		try {
			// Only the first superior unit is taken, even if there are several. A unit with no
			// superior gives null, not an empty string.
			if(!(Unit.getUnit(unitID).getAllUnitSup()).isEmpty())
				result= (Unit.getUnit(unitID)).getAllUnitSup().elementAt(0);
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getPointedUnitID(java.lang.String, java.lang.String, java.lang.String, java.awt.Point)
	 */
	public String getPointedUnitID(String Project, String areaID, String zoningID, Point p) throws InvalidAreaException, InvalidProjectException, InvalidZoningException {
		String result=null;
		// Every unit of the area and zoning is tested and the loop never exits early. So when
		// several unit shapes contain p, the last one in getUnitIDs order wins, and null comes
		// back if none does. A unit whose shape lookup fails is printed and skipped.
		String[] unitsID=getUnitIDs(Project,areaID,zoningID);
		for(int i=0;i<unitsID.length;i++){
			try {
				if(getUnitArea(Project,unitsID[i]).contains(p)){
					result=unitsID[i];
				}
			}
			catch (InvalidUnitException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getSortedZonningIDs(java.lang.String)
	 */
	public String[] getSortedZonningIDs(String ProjectID) {
		// The IDs keep the order of getZoningSorted, so index i of the result names the zoning at
		// index i of that array.
		Zoning[] z=Zoning.getZoningSorted();
		String[] zID=new String[z.length];
		for(int i=0;i<z.length;i++){
			zID[i]=z[i].getID();
		}
		return zID;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getSpaceGridAverage(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public double getSpaceGridAverage(String ProjectID, String areaID, String zoningID, String numeratorID, String denominatorID) throws InvalidProjectException, InvalidAreaException, InvalidZoningException, InvalidStockException {
		double numerator=0;
		double denominator=0;
		// The result is a ratio of sums, not a mean of per-unit ratios. With unit A at 10 over 100
		// and unit B at 30 over 200, it is 40/300, about 0.133.
		String[] unitsID=getUnitIDs(ProjectID,areaID,zoningID);
		for(int i=0;i<unitsID.length;i++){
			// Both stocks are read before either is added, so a unit whose numerator or
			// denominator fails adds nothing.
			try {
				float unitNumerator=getStock(ProjectID,unitsID[i],numeratorID);
				denominator+=getStock(ProjectID,unitsID[i],denominatorID);
				numerator+=unitNumerator;
			} catch (InvalidUnitException e) {
				e.printStackTrace();
			} catch (InvalidStockException e) {
				e.printStackTrace();
			}
		}
		// If no unit contributes, this is 0/0, which double arithmetic turns into NaN. A zero
		// denominator sum with a non-zero numerator sum gives an infinity.
		return numerator/denominator;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getStock(java.lang.String, java.lang.String, java.lang.String)
	 */
	public float getStock(String Project, String unitID, String stockID) throws InvalidUnitException, InvalidStockException {
		float result=Float.NaN;
		// The unit is read from the Hashtable that getAllUnit returns, not through getUnit. An
		// absent ID gives null here, and the InvalidUnitException thrown next carries just the ID
		// as its message. The catch below does not intercept it, because it catches only the
		// daldeto.data type.
		Unit u=Unit.getAllUnit().get(unitID);
		try{
			if (u==null) throw new InvalidUnitException(unitID);
			else{
				result=u.getStock(stockID);
			}
		}
		catch(daldeto.data.InvalidStockException e){
			// u is non-null here, since this catch can only follow the u.getStock call. The unit
			// and stock IDs are printed before the rethrow.
			System.err.println(u.getID()+", "+stockID);
			throw new InvalidStockException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getStockIDs(java.lang.String)
	 */
	public String[] getStockIDs(String ProjectID) throws InvalidProjectException {
		// The stock codes come from GeographicalElement, not from any single unit, and ProjectID
		// is not read.
		return GeographicalElement.getStockCode();
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getStockName(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public String getStockName(String Project, String StockID, Locale l) throws InvalidStockException {
		String name=null;
		try {
			// Unlike the area, zoning and unit name lookups, this one upper-cases the language
			// code, so Locale.FRANCE is passed as "FR".
			name= GeographicalElement.getStockName(StockID,l.getLanguage().toUpperCase());
		}
		catch (InvalidCountryException e) {
			e.printStackTrace();
		}
		catch(daldeto.data.InvalidStockException e){
			throw new InvalidStockException(e.getMessage());
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitArea(java.lang.String, java.lang.String)
	 */
	public java.awt.geom.Area getUnitArea(String ProjectID, String unitID) throws InvalidProjectException, InvalidUnitException {
		try {
			// The shape is built by Draw from the unit's map, keyed by the unit's ID. Draw is
			// given no other context.
			return Draw.getMapArea(unitID, (Unit.getUnit(unitID)).getMap());
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitIDs(java.lang.String)
	 */
	public String[] getUnitIDs(String ProjectID) throws InvalidProjectException {
		// Lists every unit ID regardless of area or zoning, in the order of Unit's enumeration.
		Vector v=new Vector();
		Enumeration e=Unit.getAllUnitID();
		while(e.hasMoreElements())
			v.add(e.nextElement());
		return (String[]) v.toArray(new String[v.size()]);
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitIDs(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getUnitIDs(String ProjectID, String areaID, String zoningID) throws InvalidProjectException, InvalidAreaException, InvalidZoningException {
		// A unit is kept only if it contains both the zoning and the area. Both IDs are resolved
		// inside the loop: the zoning for every unit, the area only once the zoning test passes.
		// Unknown IDs therefore raise at the first unit that reaches them, and with no units at
		// all an empty array comes back with no check made.
		Vector result=new Vector();
		Enumeration e=Unit.getAllUnit().elements();
		while (e.hasMoreElements()) {
			try {
				Unit unit=(Unit)e.nextElement();
				if(unit.contains(Zoning.getZoning(zoningID)) && unit.contains(Area.getArea(areaID)))
					result.addElement(unit.getID());
			}
			catch (daldeto.data.InvalidZoningException ex) {
				throw new InvalidZoningException(ex.getMessage());
			}
			catch (daldeto.data.InvalidAreaException ex) {
				throw new InvalidAreaException(ex.getMessage());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getZoningMax(java.lang.String)
	 */
	public String getZoningMax(String ProjectID) throws InvalidProjectException{
		// The top zoning comes straight from Zoning.getZoningMax; ProjectID plays no part, here or
		// in getZoningMin.
		return Zoning.getZoningMax().getID();
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getZoningMin(java.lang.String)
	 */
	public String getZoningMin(String ProjectID) throws InvalidProjectException{
		return Zoning.getZoningMin().getID();
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitZonningIDs(java.lang.String, java.lang.String)
	 */
	public String[] getUnitZonningIDs(String ProjectID,String unitID) throws InvalidProjectException, InvalidUnitException
	{
		// The empty Vector is replaced by the unit's own zoning list. An unknown unit throws
		// before the array conversion is reached.
		Vector result=new Vector();
		try {
			result=(Unit.getUnit(unitID)).getAllZoningID();
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
		return (String[]) result.toArray(new String[result.size()]);
	}



	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#isUnitContainsArea(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean isUnitContainsArea(String Project,String unitID, String areaID) throws InvalidAreaException, InvalidProjectException, InvalidUnitException{
		try {
			return (Unit.getUnit(unitID).contains(Area.getArea(areaID)));
		}
		catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		catch (daldeto.data.InvalidAreaException e) {
			throw new InvalidAreaException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#isUnitContainsZoning(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean isUnitContainsZoning(String Project,String unitID, String zoningID) throws InvalidProjectException, InvalidUnitException, InvalidZoningException {
		try {
			return (Unit.getUnit(unitID).contains(Zoning.getZoning(zoningID)));
		}
		catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		catch(daldeto.data.InvalidZoningException e){
			throw new InvalidZoningException(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getZoningName(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public String getZoningName(String Project, String zoningID, Locale l) throws InvalidProjectException, InvalidZoningException {
		String result=null;
		try {
			// As with area and unit names, a missing language is printed and the method returns
			// null. An unknown zoning is rethrown.
			result = Zoning.getZoning(zoningID).getName(l.getLanguage());
		}
		catch (InvalidCountryException e) {
			e.printStackTrace();
		}
		catch(daldeto.data.InvalidZoningException e){
			throw new InvalidZoningException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitName(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public String getUnitName(String majorStudyAreaID, String unitID, Locale l) throws InvalidProjectException, InvalidUnitException  {
		String name = null;
		try {
			name=(Unit.getUnit(unitID)).getName(l.getLanguage());
		}
		catch (InvalidCountryException e) {
			e.printStackTrace();
		}
		catch(daldeto.data.InvalidUnitException e){
			// The unknown unit ID is printed to standard error before the rethrow.
			System.err.println(unitID);
			throw new InvalidUnitException(e.getMessage());
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getMapBounds(java.lang.String)
	 */
	public Rectangle getMapBounds(String majorStudyArea) throws InvalidProjectException {
		Rectangle mapBorder=null;
		Hashtable units=Unit.getAllUnit();
		// If no unit has a map, all four values stay at zero and the result is an empty rectangle
		// at the origin.
		double minX=0;
		double minY=0;
		double maxX=0;
		double maxY=0;
		Enumeration e=units.elements();
		// The first unit with a map seeds the min and max values, and each later unit with a map
		// can only widen them.
		while(e.hasMoreElements()){
			Unit unit=(Unit)e.nextElement();
			if(unit.getMap()!=null){
				minX=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX();
				minY=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY();
				maxX=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getWidth();
				maxY=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getHeight();
				break;
			}
		}
		// This loop resumes the same enumeration after the break, so the seeding unit is not
		// visited again.
		while(e.hasMoreElements()){
			Unit unit=(Unit)e.nextElement();
			if(unit.getMap()!=null){
				if(minX>Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX()){
					minX=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX();
				}
				if(minY>Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY()){
					minY=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY();
				}
				if(maxX<Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getWidth()){
					maxX=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getX()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getWidth();
				}
				if(maxY<Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getHeight()){
					maxY=Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getY()+Draw.getMapArea(unit.getID(),unit.getMap()).getBounds().getHeight();
				}
			}
		}
		// The double bounds are truncated by the int casts. With minX 10.7 and maxX 50.9, x
		// becomes 10 and the width becomes (int)40.2, which is 40.
		mapBorder=new Rectangle((int)minX,(int)minY,(int)(maxX-minX),(int)(maxY-minY));
		return mapBorder;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#isUnitTopZoning(java.lang.String, java.lang.String)
	 */
	public boolean isUnitTopZoning(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException{
		boolean result = false;
		try {
			// A unit counts as top-zoning when it belongs to the zoning that Zoning.getZoningMax
			// returns.
			result=Unit.getUnit(unitID).contains(Zoning.getZoningMax());
		}
		catch(daldeto.data.InvalidUnitException e){
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitTopZoningUnit(java.lang.String, java.lang.String)
	 */
	public String getUnitTopZoningUnit(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException{
		String result=null;
		try {
			Unit unit = Unit.getUnit(unitID);
			Vector unitSupVect = unit.getAllUnitSup();
			// Each step climbs to the first superior unit and stops at the first one whose zoning
			// IDs include the top zoning's ID. The starting unit itself is never tested. If unit U
			// has superior S1, and S1's superior S2 is at the top zoning, the loop visits S1, then
			// S2, and returns S2's ID. It returns null when the chain of superiors runs out first.
			while ((unitSupVect.size() > 0) & (result == null)) {
				unit = Unit.getUnit((String)unitSupVect.elementAt(0));
				unitSupVect = unit.getAllUnitSup();
				if (unit.getAllZoningID().contains(Zoning.getZoningMax().getID()))
					result = unit.getID();
			}
		} catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitMinZoningID(java.lang.String, java.lang.String)
	 */
	public String getUnitMinZoningID(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException {
		String result=null;
		try {
			Vector v = Unit.getUnit(unitID).getAllZoningID();
			// The search starts from the top zoning's rank and keeps the largest rank among the
			// unit's zonings. That rank is then used directly as an index into getZoningSorted.
			// For example, if the top zoning has rank 0 and the unit's zonings have ranks 1 and 3,
			// minRank ends at 3 and the fourth sorted zoning's ID is returned.
			int minRank = Zoning.getZoningMax().getRank();
			for (int i = 0; ((v != null) && (i < v.size())); i++) {
				try {
					// A zoning ID the unit lists but Zoning does not know is printed and skipped.
					// A null list skips the loop, leaving the starting rank.
					if (minRank < Zoning.getZoning((String)v.elementAt(i)).getRank()) {
						minRank = Zoning.getZoning((String)v.elementAt(i)).getRank();
					}
				} catch (daldeto.data.InvalidZoningException e) {
					e.printStackTrace();
				}
			}
			result = Zoning.getZoningSorted()[minRank].getID();
		}
		catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getUnitMaxZoningID(java.lang.String, java.lang.String)
	 */
	public String getUnitMaxZoningID(String majorStudyArea, String unitID) throws InvalidProjectException, InvalidUnitException {
		String result=null;
		try {
			Vector v = Unit.getUnit(unitID).getAllZoningID();
			// This mirrors getUnitMinZoningID. It starts from the bottom zoning's rank and keeps
			// the smallest rank among the unit's zonings. If the bottom zoning has rank 3 and the
			// unit's zonings have ranks 1 and 2, maxRank ends at 1 and the second sorted zoning's
			// ID is returned.
			int maxRank = Zoning.getZoningMin().getRank();
			for (int i = 0; ((v != null) && (i < v.size())); i++) {
				try {
					if (maxRank > Zoning.getZoning((String)v.elementAt(i)).getRank()) {
						maxRank = Zoning.getZoning((String)v.elementAt(i)).getRank();
					}
				} catch (daldeto.data.InvalidZoningException e) {
					e.printStackTrace();
				}
			} 
			result = Zoning.getZoningSorted()[maxRank].getID();
		}
		catch (daldeto.data.InvalidUnitException e) {
			throw new InvalidUnitException(e.getMessage());
		}
		return result;
	}

	/**
	 * Accede au nom de fichier sauvegardé comme défaut
	 * @return nom de fichier sauvegardé comme défaut
	 */
	public static String getDefaultFileName() {
		// The method is static, so it can be called without an instance, and the name comes from
		// Settings.
		return Settings.getDataFileName();
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getMapDistanceConversion(java.lang.String, double)
	 */
	public double getMapDistanceConversion(String majorStudyArea, double mapDistance) throws InvalidProjectException{
		//TODO getMapDistanceConversion(double mapDistance)
		return 0;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getDistanceUnit(java.lang.String)
	 */
	public String getDistanceUnit(String majorStudyArea) throws InvalidProjectException{
		//TODO String getDistanceUnit()
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getPertinentRatios()
	 */
	public Vector getPertinentRatios() {
		//TODO Vector getPertinentRatios()
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getPertinentSerialRatios()
	 */
	public Vector getPertinentSerialRatios() {
		//TODO Vector getPertinentSerialRatios()
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#propagateStockModification(java.lang.String, java.lang.String, float)
	 */
	public void propagateStockModification(String unitCode, String stockCode, float stockValue) throws HATopologyException {
		// Delegates to the static HCFileInput.modifyStock; this class does no propagation of its
		// own and lets any HATopologyException through.
		HCFileInput.modifyStock(unitCode, stockCode, stockValue);
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#getStock(java.lang.String)
	 */
	public SerialStock getStock(String  code) {
		//TODO SerialStock getStock(String  code)
		return null;
	}

	/* (non-Javadoc)
	 * @see daldeto.hyperatlas.io.InputQueries#isStockNameTranslated(java.lang.String, java.lang.String, java.util.Locale)
	 */
	public boolean isStockNameTranslated(String projectID, String stockCode, Locale locale) {
		//TODO  isStockNameTranslated(String projectID, String stockCode, Locale locale)
		return true;
	}


}
