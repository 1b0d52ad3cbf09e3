/*
 * Holds the identity of a coded element (an integer id and a string code), its descriptions keyed
 * by locale, an optional half-open validity interval, and three flags marking it for insert,
 * update or delete. Every field is transient, so the custom writeObject and readObject alone
 * define the stream format. That format is the id, the code, the default name, a descriptor count
 * followed by that many descriptions, then a flag and the interval boundaries. The two methods
 * must keep the same order of writes and reads.
 */
package daldeto.hyperatlas.serials;

import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class SerialElement implements Serializable{

	static Logger _log = HCLoggerFactory.getInstance().getLogger( SerialElement.class.getName() );
	private static final long serialVersionUID = -5078682430972734224L;
	
	/**
	 * These flags are transient and writeObject does not write them. Deserialization skips field
	 * initializers, so an object that has been read back has all three flags false, including
	 * _toInsert.
	 */
	protected transient boolean _toDelete = false;
	protected transient boolean _toUpdate = false;
	protected transient boolean _toInsert = true;
	protected transient int _id;
	protected transient String _code;
	protected transient String _name;
	protected transient Hashtable<Locale,SerialDescription> _descriptors = null;
	//[start, end[ validity boundaries, either of them may be null (unlimited)
	protected transient Date[] _validityInterval;
	
	public SerialElement( int id, String code ){
		init( id, code );
	}
	
	protected SerialElement(){}
	
	/**
	 * The public constructor calls this. The no-argument constructor skips it, which leaves
	 * _descriptors null until init runs or readObject builds a fresh table.
	 */
	protected final void init( int id, String code ){
		_id = id;
		_code = code;
		_descriptors = new Hashtable<Locale,SerialDescription>();
		_name = "unknown";
	}
	
	public String get_code() {
		return _code;
	}
	
	public int get_id(){
    	return _id;
    }
	
	/**
	 * Assigning an id also clears the insert flag, so is_toInsert returns false afterwards.
	 */
	public void set_id( int id ){
		_id = id;
		set_toInsert( false );
	}
	
	/**
	 * 
	 * @param locale
	 * @return name of the unit for the language defined by the locale object
	 */
	public String getName( Locale locale ){
		
		// Matches on the language alone, ignoring country and case, and returns the first match in
		// table order. For example, a lookup with fr_CA finds a description stored under fr_FR.
		// Returns null when no language matches.
		Iterator<Locale> iterDesc = _descriptors.keySet().iterator();
			while ( iterDesc.hasNext() ){
				Locale loc = iterDesc.next();
				if ( loc.getLanguage().equalsIgnoreCase( locale.getLanguage() ) ){
					return _descriptors.get( loc ).getName();
				}
			}
			return null;
	}
	
	public String getDefaultName(){
		return _name;
	}
	/**
	 * 
	 * @param locale
	 * @return description for the language defined by the locale object
	 */
	public String getTextDescription( Locale locale ){
		Iterator<Locale> iterDesc = _descriptors.keySet().iterator();
			while ( iterDesc.hasNext() ){
				Locale loc = iterDesc.next();
				if ( loc.getLanguage().equalsIgnoreCase( locale.getLanguage() ) ){
					return _descriptors.get( loc ).getDescription();
				}
			}
		_log.debug( "No description for this element [" + this.toString() + "] in locale " + locale.toString() );
		return null;
	}
	
	public Hashtable<Locale,SerialDescription> getDescriptors(){
		return _descriptors; 
	}
	
	public SerialDescription getDescription( Locale locale ){
		// Unlike getName, this lookup needs the exact Locale key, so fr_CA does not find a
		// description stored under fr_FR.
		if ( _descriptors.containsKey( locale ) ){
			return _descriptors.get( locale );
		}
		return null;
	}
	
	public void addDescription( Locale locale, SerialDescription desc ){
		_descriptors.put( locale, desc );
		// The name of the last added description becomes the default name, and removeDescription
		// does not change it back.
		_name = desc.getName();
	}
	
	public SerialDescription removeDescription( Locale locale ){
		return _descriptors.remove( locale );
	}
	

	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append( " id:"+_id );
		buf.append( " code:"+ _code );
		buf.append( " default name:" + _name );
		Iterator<Locale> iterDesc = _descriptors.keySet().iterator();
		while ( iterDesc.hasNext() ){
			Locale loc = iterDesc.next();
			buf.append( "\n \t" + _descriptors.get( loc ).toString() );
		}
		// Nothing is printed for an interval whose two boundaries are both null.
		if (_validityInterval != null ){
			if ( _validityInterval[0] != null && _validityInterval[1] == null ){
				buf.append( " validityInterval:[" + _validityInterval[0] + ", UNLIMITED[");
			}
			if ( _validityInterval[0] == null && _validityInterval[1] != null ){
				buf.append( " validityInterval:[UNLIMITED, " + _validityInterval[1] + "[");
			}
			if ( _validityInterval[0] != null && _validityInterval[1] != null ){
				buf.append( " validityInterval:[" + _validityInterval[0] + ", " +_validityInterval[1] + "[");
			}
		}
		buf.append( "\n" );
		return buf.toString();
	}


	 /**
	  * Java serialization also calls this method for the SerialElement part of every subclass,
	  * before the subclass's own writeObject runs.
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
		// The interval is written as a true flag, then the count of set boundaries, then for each
		// boundary an index (0 for start, 1 for end) and its time in milliseconds. For example,
		// [start, null[ becomes true, 1, 0, start.getTime().
		if (_validityInterval != null ){
			out.writeBoolean( true );
			if ( _validityInterval[0] != null && _validityInterval[1] == null ){
				out.writeInt( 1 );//an interval with only one boundary
				out.writeInt( 0 );//the date index in the valid interval array
				out.writeLong( _validityInterval[0].getTime() );
			}
			if ( _validityInterval[0] == null && _validityInterval[1] != null ){
				out.writeInt( 1 );//an interval with only one boundary
				out.writeInt( 1 );//the date index in the valid interval array
				out.writeLong( _validityInterval[1].getTime() );
			}
			if ( _validityInterval[0] != null && _validityInterval[1] != null ){
				out.writeInt( 2 );//an interval with 2 boundary
				out.writeInt( 0 );//the date index in the valid interval array
				out.writeLong( _validityInterval[0].getTime() );
				out.writeInt( 1 );//the date index in the valid interval array
				out.writeLong( _validityInterval[1].getTime() );
			}
		}else{
			out.writeBoolean( false );
		}	
		
	}
	  
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
			// Reads must follow the order used in writeObject, field for field.
			in.defaultReadObject();
			_id = in.readInt();
			_code = (String)in.readObject();
			_name = (String)in.readObject();
			int nbDesc = in.readInt();
			_descriptors = new Hashtable<Locale,SerialDescription>();
			for ( int i=0; i<nbDesc; i++ ){
				SerialDescription desc = (SerialDescription)in.readObject();
				// Each description is keyed by its own getLocale(), not by the key it had when it
				// was written.
				_descriptors.put( desc.getLocale(), desc );
			}
			boolean validityIntervalExist = false;
			// A stream that ends before this flag is read as having no interval, because the
			// IOException is caught and the flag stays false.
			try{
				validityIntervalExist = in.readBoolean();
			}catch (IOException ioe){

			}
			if (validityIntervalExist){
				_validityInterval = new Date[2];
				int nbBornes = in.readInt();
				// Any count other than 1 reads two index and time pairs.
				if ( nbBornes ==1 ){
					int index = in.readInt();
					_validityInterval[ index ] = new Date( in.readLong() );
				}
				else{
					int index = in.readInt();
					_validityInterval[ index ] = new Date( in.readLong() );
					index = in.readInt();
					_validityInterval[ index ] = new Date( in.readLong() );
				}
			}
		}

	public boolean is_toDelete() {
		return _toDelete;
	}

	public void set_toDelete(boolean delete) {
		_toDelete = delete;
	}

	public boolean is_toInsert() {
		return _toInsert;
	}

	public void set_toInsert(boolean insert) {
		this._toInsert = insert;
	}

	public boolean is_toUpdate() {
		return _toUpdate;
	}

	public void set_toUpdate(boolean update) {
		_toUpdate = update;
	}

	public Date[] get_validityInterval() {
		return _validityInterval;
	}

	public void set_validityInterval(Date[] interval) {
		_validityInterval = interval;
	}
}
