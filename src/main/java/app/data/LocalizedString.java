/*
 * Pairs a text with a language code for the string element, where the code is an attribute and the
 * text is the element body; id and revision carry no annotation, so they stay outside the XML.
 */
package app.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

@Element(name = "string")
public class LocalizedString{
	
	private long id;
	
	/**
	 * Text may be absent in the XML; it is then empty.
	 */
	@Text(required = false)
    private String text = "";
	
	private long revision;
	
	@Attribute
	private String code;
	
	public LocalizedString() {
		
	}
	
	public LocalizedString(long id, String text, long revision, String languageCode) {
		this.id = id;
		this.text = text;
		this.revision = revision;
		this.code = languageCode;
	}
	
	/**
	 * Used while parsing, before any id or revision exists, so both start at zero.
	 */
	public LocalizedString(String languageCode, String text) {
		this.id = 0;
		this.text = text;
		this.revision = 0;
		this.code = languageCode;
	}
	
	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}




	public void setId(long id) {
		this.id = id;
	}




	public void setRevision(long revision) {
		this.revision = revision;
	}
}
