/*
 * Reads the eight optional SUMMARY children into strings, keeping every value as raw text. It is
 * Serializable so SearchResponse can write it into a parcel.
 */
package app.data;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Summary implements Serializable {

	private static final long serialVersionUID = 6747266328742268888L;
	
	@Element(name = "ANZ", required = false)
	private String anzahl;
	
	@Element(name = "DISTMAX", required = false)
	private String distmax;
	
	@Element(name = "DISTMIN", required = false)
	private String distmin;
	
	@Element(name = "RECORDS", required = false)
	private String records;
	
	@Element(name = "SID", required = false)
	private String sid;
	
	@Element(name = "TBL", required = false)
	private String table;
	
	@Element(name = "XCO", required = false)
	private String xCoordinate;
	
	@Element(name = "YCO", required = false)
	private String yCoordinate;
}
