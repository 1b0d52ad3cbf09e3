/*
 * Represents a geographic unit. Besides the SerialElement data it keeps a JTS outline normalized
 * to a MultiPolygon, a centroid, stock values keyed by stock code, and the codes of the zonings
 * and areas it belongs to. getArea turns the outline into a java.awt.geom.Area and caches it until
 * set_outline receives a new polygon or multipolygon. Units compare and hash by id only.
 * Serialization writes this class's section after SerialElement's, without the cached shape, and
 * readObject rebuilds that shape from the outline.
 */
package daldeto.hyperatlas.serials;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.awt.geom.Area;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SerialUnitImpl extends SerialElement implements SerialUnit,Serializable{

	static Logger _log = HCLoggerFactory.getInstance().getLogger( SerialUnitImpl.class.getName() );
	private static final long serialVersionUID = 3353716563759846602L;
	private transient MultiPolygon _outline = null;
	private transient Point _centroid = null;
	private transient Hashtable<String, Float> _stocks = null;//key is the code-stock, value the stock value(float)
	private transient ArrayList<String> _zoningCodesList = null;
	private transient ArrayList<String> _areaCodesList = null;
	/**
	 * Cached java.awt.geom.Area of _outline. It is cleared whenever the outline changes, rebuilt
	 * lazily by getArea, and never serialized.
	 */
	private transient Area _shell = null;
		
	public SerialUnitImpl( int id, String code ){
		super( id, code );
		_stocks = new Hashtable<String, Float>();
		
		_zoningCodesList = new ArrayList<String>();
		_areaCodesList = new ArrayList<String>();
	}
	
	public Point get_centroid() {
		return _centroid;
	}

	public void set_centroid(Point _centroid) {
		this._centroid = _centroid;
	}

	public Geometry get_outline() {
		return _outline;
	}

	/**
	 * Returns the same object as get_outline, typed as MultiPolygon.
	 */
	public MultiPolygon get_polyOutline() {
		return _outline;
	}
	
	/**
	 * Only a Polygon or a MultiPolygon changes the outline. Any other geometry, or null, leaves
	 * both _outline and the cached shape as they were.
	 */
	public void set_outline(Geometry outline) {
		//a single polygon is wrapped into a multipolygon
		if ( outline instanceof Polygon ) {
			GeometryFactory geoFact = new GeometryFactory();
			Polygon[] array = new Polygon[1];
			array[0] = (Polygon) outline;
			_outline = geoFact.createMultiPolygon(array);
			_shell = null;
		}else if ( outline instanceof MultiPolygon ){
			_outline = (MultiPolygon)outline;
			_shell = null;
		}
	}
	
	public Area getArea(){
		// Built once and cached in _shell until set_outline gives a new outline. Returns null
		// while there is no outline.
		if ( _shell == null && _outline != null ){
			Area area = new Area();
			int nbPolys = _outline.getNumGeometries();
			for ( int k=0; k<nbPolys; k++ ){
				// The cast holds because set_outline and readObject store only MultiPolygons,
				// whose members are polygons.
				Polygon jtsPolygon = (Polygon)_outline.getGeometryN( k );
				//the polygon has no hole
				if ( jtsPolygon.getNumInteriorRing() == 0 ){
					// When there are no holes, getCoordinates returns just the exterior ring's
					// points.
					Coordinate[] coordinateTab = jtsPolygon.getCoordinates();
					area.add( convertRing( coordinateTab ) );
				}else{//there are 1 or more holes
				
					//first we get the outer ring of the polygon
					Coordinate[] coordinateTab = jtsPolygon.getExteriorRing().getCoordinates();
					Area shell = convertRing( coordinateTab );
					//then we get the holes within this polygon
					Area holes = new Area();
					for ( int i=0; i<jtsPolygon.getNumInteriorRing(); i++ ){
						holes.add( convertRing( jtsPolygon.getInteriorRingN( i ).getCoordinates() ) );	
					}
					//and we exclude the holes from the outter ring
					shell.subtract( holes );
					area.add( shell );
				}
			}
			_shell = area;
		}
		return _shell;
	}
	
	/**
	 * Each coordinate goes through a float, and java.awt.Point.setLocation rounds it to the
	 * nearest integer, so 12.6 becomes 13 and -3.4 becomes -3. Detail finer than one unit of the
	 * coordinate system is lost in the Area.
	 */
	private Area convertRing( Coordinate[] coordinateTab ){
		java.awt.Polygon poly = new java.awt.Polygon();
		for ( int i=0; i<coordinateTab.length; i++ ){
			java.awt.Point p = new java.awt.Point();
			float x = Float.parseFloat( ""+coordinateTab[i].x );
			float y = Float.parseFloat( ""+coordinateTab[i].y );
			p.setLocation( x, y );
			poly.addPoint( p.x, p.y );
		}
		return new Area( poly );
	}
	

	public Hashtable<String, Float> get_stocks() {
		return _stocks;
	}

	public void set_stocks(Hashtable<String, Float> _stocks) {
		this._stocks = _stocks;
	}
	
	/**
	 * A NaN value removes the stock and returns its old value, or null if there was none. A new
	 * code is stored, and NaN is returned to signal that there was no previous value. An existing
	 * code is replaced and its previous value is returned.
	 */
	public Float updateStockValue( String stockCode, Float value ){
		if ( Float.isNaN( value.floatValue() ) ){
			return _stocks.remove( stockCode );
		}else{
			if ( !_stocks.containsKey( stockCode ) ){
				_stocks.put( stockCode, value );
				return new Float( Float.NaN );
			}
			
			Float oldValue = _stocks.get( stockCode );
			_stocks.put( stockCode, value );
			return oldValue;
		}
	}
	
	public void addStock( String stockCode, float stockValue ){
		_stocks.put( stockCode, stockValue );
	}
	/**
	 * @return Returns the _zoningCodesList.
	 */
	public ArrayList<String> getZoningCodesList() {
		return _zoningCodesList;
	}
	
	/**
	 * Codes are kept unique, so adding a zoning whose code is already listed does nothing.
	 */
	public void addZoning( SerialZoning z ){
		if ( !_zoningCodesList.contains( z.get_code() ) )
			_zoningCodesList.add( z.get_code() );
	}
	
	public boolean removeZoning( SerialZoning z ){
		// Returns whether the code was present.
		return _zoningCodesList.remove( z.get_code() );
	}

	/**
	 * @return Returns the _areaCodesList.
	 */
	public ArrayList<String> getAreaCodesList() {
		return _areaCodesList;
	}
	
	public void addArea( SerialArea a ){
		if ( !_areaCodesList.contains( a.get_code() ) )
			_areaCodesList.add( a.get_code() );
	}
	
	public boolean removeArea( SerialArea a ){
		return _areaCodesList.remove( a.get_code() );
	}

	/**
	 * Equality uses the id alone, so units with different codes or outlines but the same id are
	 * equal.
	 */
	public boolean equals( Object o ){
		if ( !( o instanceof SerialUnitImpl ) ){
			return false;
		}
		SerialUnitImpl unit = ( SerialUnitImpl )o;
		return unit.get_id() == get_id(); 
	}
	
	public int hashCode(){
		// Consistent with equals because it depends only on the id. For example, id 1234 hashes to
		// 34, and a negative id gives a negative hash.
		return get_id()%100;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer( "SerialUnitImpl ");
		buf.append( super.toString() );
		buf.append( "Stocks " + "\n" );
		Iterator<String> iterStock = _stocks.keySet().iterator();
		while ( iterStock.hasNext() ){
			String code = iterStock.next();
			buf.append( "\t code : " + code + "-->" + _stocks.get( code ) + "\n" );
		}
		buf.append( "Geometry " + _outline + "\n" );
		buf.append( "Zoning " + "\n" );
		Iterator<String> iterZoning = _zoningCodesList.iterator();
		while ( iterZoning.hasNext() ){
			String code = iterZoning.next();
			buf.append( "\t zoning : " + code + "\n" );
		}
		buf.append( "Area " + "\n" );
		Iterator<String> iterArea = _areaCodesList.iterator();
		while ( iterArea.hasNext() ){
			String code = iterArea.next();
			buf.append( "\t area : " + code + "\n" );
		}
		return buf.toString();
	}
	
	  /**
	   * By this point Java serialization has already run SerialElement.writeObject for the base
	   * section. This section repeats the id, code, name and descriptors, then writes the outline,
	   * centroid, stocks, zoning codes and area codes. It does not write the flags, the interval
	   * or the cached shape.
	   */
	  private void writeObject(ObjectOutputStream out)  throws IOException{
		out.defaultWriteObject();
		out.writeInt( _id );
		out.writeObject( _code );
		out.writeObject( _name );
		out.writeInt( _descriptors.keySet().size() );
		Iterator<Locale> iterDesc = _descriptors.keySet().iterator();
		while ( iterDesc.hasNext() ){
			Locale loc = iterDesc.next();
			out.writeObject( _descriptors.get( loc ) );
		}
		out.writeObject( _outline );
		out.writeObject( _centroid );
		out.writeObject( _stocks );
		out.writeObject( _zoningCodesList );
		out.writeObject( _areaCodesList );
	}
	  
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
			in.defaultReadObject();
			_id = in.readInt();
			_code = (String)in.readObject();
			_name = (String)in.readObject();
			int nbDesc = in.readInt();
			_descriptors = new Hashtable<Locale,SerialDescription>();
			for ( int i=0; i<nbDesc; i++ ){
				SerialDescription desc = (SerialDescription)in.readObject();
				_descriptors.put( desc.getLocale(), desc );
			}
			_outline = (MultiPolygon)in.readObject();
			if ( _outline == null ){
				_log.warn( "SerialUnitImpl-->readObject : no outline for "+ _code + " name "+ _name );
			}
			_centroid = ( Point )in.readObject();
			_stocks = (Hashtable)in.readObject();
			_zoningCodesList = (ArrayList)in.readObject();
			_areaCodesList = (ArrayList)in.readObject();
			// _shell is null after deserialization, so getArea rebuilds and caches the shape here
			// when an outline was read.
			_shell = getArea();
		}



	
}
