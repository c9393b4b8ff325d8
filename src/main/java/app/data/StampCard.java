/*
 * Gson model of a stamp card's total and collected counts, both kept as the strings received and
 * read-only after parsing.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class StampCard {

    @SerializedName("stampsTotal")
    private String stampsTotal;

    @SerializedName("stampsCollected")
    private String stampsCollected;

    public String getStampsTotal() {
        return stampsTotal;
    }

    public String getStampsCollected() {
        return stampsCollected;
    }
}
