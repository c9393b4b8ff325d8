/*
 * Reads a result element whose text body is the integer count; id and rank have no annotation and
 * are set only through the constructor or the setters.
 */
package app.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

@Element(name = "result")
public class ResultCount {
	private long id;
	
	@Text
	private int value;
	
	private long rank;
	
	public ResultCount() {
		
	}
	public ResultCount(long id, int value, long rank) {
		this.id = id;
		this.value = value;
		this.rank = rank;
	}
	
	public int getValue() {
		return value;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}
	
	public void setId(long id) {
		this.id = id;
	}
}
