/*
 * Keeps stocks in a table keyed by code. Serialization writes the count followed by each stock,
 * and readObject rebuilds the table keyed by each stock's own get_code().
 */
package daldeto.hyperatlas.serials;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class StockSet implements Serializable{

	private static final long serialVersionUID = 3624435403328065255L;
	private transient Hashtable<String, SerialStock> _stocksMap = new Hashtable<String, SerialStock>();
	
	/**
	 * Replaces the table rather than clearing it, so a table obtained earlier from get_stocksMap
	 * keeps its entries.
	 */
	public void clean(){
		_stocksMap = new Hashtable<String, SerialStock>();
	}
	
	/**
	 * A later stock with the same code replaces the earlier one.
	 */
	public void addStock( String code, SerialStock stock ){
		_stocksMap.put( code, stock );
	}
	
	public SerialStock getStock( String code ){
		return _stocksMap.get( code );
	}
	
	public Hashtable<String, SerialStock> get_stocksMap() {
		return _stocksMap;
	}

	public void set_stocksMap(Hashtable<String, SerialStock> map) {
		_stocksMap = map;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer( "Stock set - " );
		buf.append( "Nb stocks :" + _stocksMap.keySet().size() );
		Iterator<SerialStock> iterStocks = _stocksMap.values().iterator();
		while ( iterStocks.hasNext() ){
			SerialStock stock = iterStocks.next();
			buf.append( "\t " + stock.toString() );
		}
		return buf.toString();
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
		out.writeInt( _stocksMap.keySet().size() );
		Iterator<SerialStock> iterStocks = _stocksMap.values().iterator();
		while ( iterStocks.hasNext() ){
			out.writeObject( iterStocks.next() );
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		int nbStocks = in.readInt();
		_stocksMap = new Hashtable<String, SerialStock>();
		for ( int i=0; i<nbStocks; i++ ){
			SerialStock stock = (SerialStock)in.readObject();
			// A stock added under a key other than its own code comes back under its code, and
			// stocks sharing a code collapse into one.
			_stocksMap.put( stock.get_code(), stock );
		}
	}
}
