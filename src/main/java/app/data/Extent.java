/*
 * Maps the BOTTOM, LEFT, RIGHT and TOP child elements to optional strings, and is Serializable so
 * SearchResponse can write it into a parcel.
 */
package app.data;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Extent implements Serializable{

	private static final long serialVersionUID = -1845328696370285379L;
	
	@Element(name="BOTTOM", required=false)
	private String bottom;
	
	@Element(name="LEFT", required=false)
	private String left;
	
	@Element(name="RIGHT", required=false)
	private String right;
	
	@Element(name="TOP", required=false)
	private String top;
}
