/*
 * Holds one language's localized data: country spellings, filter names and general strings, each a
 * list of code and text pairs, plus the language code and a timestamp. Instances come from Simple
 * XML through the annotations, from stored values through the full constructor, or from a DOM
 * element through the Element constructor, which walks three tag names in turn. The id carries no
 * annotation, so it stays outside the XML and is set through the constructor or setId.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Root(name = "language")
public class Language {

	private long id;
	
	@Attribute
    private String code;
	
	@Attribute
	private long timestamp;
	
	@ElementList
	private List<CountrySpelling> countrySpellings;
	
	@ElementList
	private List<LocalizedString> strings;
	
	@ElementList
	private List<FilterName> filterNames;
	
	public Language() {
	}
	
	public Language(long id, String code, long ts, List<CountrySpelling> spellings, List<LocalizedString> strings, List<FilterName> filterNames) {
		this.id = id;
		this.code = code;
		this.timestamp = ts;
		this.countrySpellings = spellings;
		this.strings = strings;
		this.filterNames = filterNames;
	}
	
	/**
	 * Each tag name is matched among all descendants of e, not only its direct children, in
	 * document order. The three lists start empty, so a missing tag leaves its list empty rather
	 * than null.
	 */
	public Language(Element e) {
		countrySpellings = new ArrayList<>();
		filterNames = new ArrayList<>();
		strings = new ArrayList<>();
		code = e.getAttribute("code");
		// getAttribute yields an empty string when the attribute is absent, so a missing or
		// non-numeric timestamp throws NumberFormatException here.
		timestamp = Long.parseLong(e.getAttribute("timestamp"));
		NodeList nodeList = e.getElementsByTagName("countrySpelling");
		for (int i = 0; i < nodeList.getLength(); i++) {
			String nodeValue = "";
			Node n = nodeList.item(i);
			// An element with no child keeps the empty text; otherwise only the first child node's
			// value is used.
			if (n.getFirstChild() != null) {
				nodeValue = n.getFirstChild().getNodeValue();
			}
			// The code is the first entry of the element's attribute map, so each entry element is
			// expected to carry a single attribute.
			countrySpellings.add(new CountrySpelling(n.getAttributes().item(0).getNodeValue(), nodeValue));
		}
		nodeList = e.getElementsByTagName("filterName");
		for (int i = 0; i < nodeList.getLength(); i++) {
			String nodeValue = "";
			Node n = nodeList.item(i);
			if (n.getFirstChild() != null) {
				nodeValue = n.getFirstChild().getNodeValue();
			}
			filterNames.add(new FilterName(n.getAttributes().item(0).getNodeValue(), nodeValue));
		}
		nodeList = e.getElementsByTagName("string");
		for (int i = 0; i < nodeList.getLength(); i++) {
			String nodeValue = "";
			Node n = nodeList.item(i);
			if (n.getFirstChild() != null) {
				nodeValue = n.getFirstChild().getNodeValue();
			}
			strings.add(new LocalizedString(n.getAttributes().item(0).getNodeValue(), nodeValue));
		}
	}
	
	public String getCode() {
		return code;
	}
	
	
	public long getTimestamp() {
		return timestamp;
	}

	public long getId() {
		return id;
	}
	
	public List<CountrySpelling> getCountrySpellings() {
		return countrySpellings;
	}

	public void setCountrySpellings(List<CountrySpelling> countrySpellings) {
		this.countrySpellings = countrySpellings;
	}

	public List<FilterName> getFilterNames() {
		return filterNames;
	}

	public void setFilterNames(List<FilterName> filterNames) {
		this.filterNames = filterNames;
	}

	public List<LocalizedString> getStrings() {
		return strings;
	}

	public void setStrings(List<LocalizedString> strings) {
		this.strings = strings;
	}

	public void setId(long id) {
		this.id = id;
	}
}
