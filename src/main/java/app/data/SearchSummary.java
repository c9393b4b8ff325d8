/*
 * Simple XML fills six required string fields from the SUMMARY children SID, DISTMAX, DISTMIN,
 * TBL, RECORDS and BUFFER; numbers stay as unparsed text, and no accessor exposes them.
 */
package app.data;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Summary element of the search response.
 */
public class SearchSummary implements Serializable {

    private static final long serialVersionUID = -2932015493560057995L;

    @Element(name = "SID")
    private String sid;

    @Element(name = "DISTMAX")
    private String distmax;

    @Element(name = "DISTMIN")
    private String distmin;

    @Element(name = "TBL")
    private String table;

    @Element(name = "RECORDS")
    private String records;

    @Element(name = "BUFFER")
    private String buffer;
}
