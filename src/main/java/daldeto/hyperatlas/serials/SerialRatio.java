/*
 * Extends SerialElement with the codes of a numerator and a denominator, which are set in the
 * constructor and only read afterwards. Serialization first writes the SerialElement part through
 * SerialElement's own writeObject. This class's writeObject then writes the id, code, name, both
 * codes, the descriptors and the interval again. The base fields are therefore read twice, and
 * this class's copy is the one kept.
 */
package daldeto.hyperatlas.serials;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class SerialRatio extends SerialElement implements Serializable{
	
	private static final long serialVersionUID = -3732919294598842999L;
	/**
	 * These are transient like the base fields, so writeObject and readObject carry them
	 * explicitly.
	 */
	protected transient String _numeratorCode;
	protected transient String _denominatorCode;
	
	public SerialRatio( int id, String code, String num, String den ){
		super( id, code );
		_numeratorCode = num;
		_denominatorCode = den;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer( "SerialRatio -" );
		buf.append( super.toString() );
		buf.append( " _numeratorCode[" + _numeratorCode +"]" );
		buf.append( " _denominatorCode[" + _denominatorCode +"]" );
		return buf.toString();
	}
	
	 /**
	  * The order here is id, code, name, numerator code, denominator code, descriptor count,
	  * descriptors, then the interval flag and boundaries. readObject below must read in exactly
	  * this order.
	  */
	 private void writeObject(ObjectOutputStream out)  throws IOException{
		out.defaultWriteObject();
		out.writeInt( _id );
		out.writeObject( _code );
		out.writeObject( _name );
		out.writeObject( _numeratorCode );
		out.writeObject( _denominatorCode );
		out.writeInt( _descriptors.keySet().size() );
		Iterator<Locale> iterDesc = _descriptors.keySet().iterator();
		while ( iterDesc.hasNext() ){
			Locale loc = iterDesc.next();
			out.writeObject( _descriptors.get( loc ) );
		}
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
			// Runs after SerialElement.readObject has consumed the base section of the stream, and
			// overwrites the fields that method set.
			in.defaultReadObject();
			_id = in.readInt();
			_code = (String)in.readObject();
			_name = (String)in.readObject();
			_numeratorCode = (String)in.readObject();
			_denominatorCode = (String)in.readObject();
			int nbDesc = in.readInt();
			_descriptors = new Hashtable<Locale,SerialDescription>();
			for ( int i=0; i<nbDesc; i++ ){
				SerialDescription desc = (SerialDescription)in.readObject();
				_descriptors.put( desc.getLocale(), desc );
			}
			boolean validityIntervalExist = false;
			try{
				// As in the base class, a stream that ends before the interval flag leaves the
				// interval unread. In that case _validityInterval keeps whatever
				// SerialElement.readObject restored.
				validityIntervalExist = in.readBoolean();
			}catch (IOException ioe){
			}
			if (validityIntervalExist){
				_validityInterval = new Date[2];
				int nbBornes = in.readInt();
				// An interval with only an end boundary reads back as [null, end], with index 1
				// selecting the slot.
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

	public String get_numeratorCode() {
		return _numeratorCode;
	}

	public String get_denominatorCode() {
		return _denominatorCode;
	}

}
