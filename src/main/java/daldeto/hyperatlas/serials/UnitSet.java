/*
 * Indexes units by code in _unitPark and keeps a second table from id to code, so getUnitById
 * avoids a scan. addUnit updates both tables together. Serialization writes only the unit count
 * and the code table, and readObject rebuilds the id table from the units.
 */
package daldeto.hyperatlas.serials;

import com.vividsolutions.jts.geom.Geometry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class UnitSet implements Serializable{

	private static final long serialVersionUID = 2784402419498068725L;
	//key is the code and value the SerialUnitImpl object for a global search 
	private transient Hashtable<String, SerialUnitImpl> _unitPark = null;
	//key is the id and value the code for a search by id
	private transient Hashtable<Integer, String> _idCodeMap = null;
	/**
	 * Counts calls to addUnit, including calls that replace a unit with the same code, so it can
	 * exceed the number of units held. clean does not reset it.
	 */
	private transient int _nbUnit;
	
	public UnitSet(){
		_unitPark = new Hashtable<String, SerialUnitImpl>();
		_idCodeMap = new Hashtable<Integer, String>();
	}
	
	public void clean(){
		_unitPark = new Hashtable<String, SerialUnitImpl>();
		_idCodeMap = new Hashtable<Integer, String>();
	}
	
	/**
	 * Scans all units comparing ids only, and returns null when none matches.
	 */
	public SerialUnitImpl getUnit( SerialUnit unit ){
		Iterator<SerialUnitImpl> iter = _unitPark.values().iterator();
		while ( iter.hasNext() ){
			SerialUnitImpl u = iter.next();
			if (u.get_id() == unit.get_id() ) return u;
		}
		return null;
	}

	public SerialUnitImpl getUnitByGeometry( Geometry geom ){
		Iterator<SerialUnitImpl> iter = _unitPark.values().iterator();
		while ( iter.hasNext() ){
			SerialUnitImpl u = iter.next();
			// Units without an outline are skipped, and the first match in table order wins.
			if (u.get_outline() != null && u.get_outline().equals( geom ) ) return u;
		}
		return null;
	}
	
	public void addUnit( SerialUnitImpl unit ){
		_unitPark.put( unit.get_code(), unit );
		// If another unit already has this id, the id now points to this unit's code.
		_idCodeMap.put( new Integer( unit.get_id() ), unit.get_code() );
		_nbUnit++;
	}
	
	public SerialUnitImpl getUnitByCode( String code ){
		return _unitPark.get( code );
	}
	
	public SerialUnitImpl getUnitById( int id ){
		if ( _idCodeMap.containsKey(  new Integer( id ) ) ){
			return _unitPark.get( _idCodeMap.get( new Integer( id ) ) );
		}
		return null;
	}
	
	public ArrayList<SerialUnitImpl> getAllUnit(){
		return new ArrayList<SerialUnitImpl>( _unitPark.values() );
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer( "SerialUnitFactory " );
		buf.append( "nb units created : " + _nbUnit );
		buf.append( "nb units in park : "+ _unitPark.keySet().size() );
		return buf.toString();
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
		out.writeInt( _nbUnit );
		out.writeObject( _unitPark );
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		_nbUnit = in.readInt();
		_unitPark = (Hashtable)in.readObject();
		//the id index is not serialized, rebuild it from the units
		_idCodeMap = new Hashtable<Integer, String>();
		if ( _unitPark != null ){
			for ( SerialUnitImpl unit : _unitPark.values() ){
				// When two units share an id, the one iterated last keeps it.
				_idCodeMap.put( new Integer( unit.get_id() ), unit.get_code() );
			}
		}
	}

}
