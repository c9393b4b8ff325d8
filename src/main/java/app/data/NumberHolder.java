/*
 * Gson target that reads the JSON property named number into a string.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class NumberHolder {
	
	@SerializedName("number")
	private String number;
	
	public String getNumber() {
		return number;
	}
}
