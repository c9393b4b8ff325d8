/*
 * Simple XML collects the repeated RESULT elements directly under RESULTS into this list; because
 * the list is optional, it stays null when no result appears.
 */
package app.data;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Result list of the search response.
 */
public class SearchResults2 implements Serializable {

    private static final long serialVersionUID = 3331872567338630229L;

    @ElementList(empty = false, entry = "RESULT", inline = true, required = false)
    private List<GasStation> resultList;

    public List<GasStation> getResultList() {
        return resultList;
    }
}
