/*
 * Collects every RESULT element inside RESULTS into GasStation objects; inline means no wrapper
 * element sits between them. It is Serializable so it can be parceled.
 */
package app.data;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class SearchResults implements Serializable {

	private static final long serialVersionUID = 7920014188661357641L;

    @ElementList(inline=true, entry= "RESULT")
    private List<GasStation> resultList;

	public List<GasStation> getResultList() {
		return resultList;
	}

	public void setResultList(List<GasStation> resultList) {
		this.resultList = resultList;
	}
}
