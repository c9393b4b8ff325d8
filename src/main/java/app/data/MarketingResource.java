/*
 * Gson model of a downloadable marketing file: its code, name and URL from JSON, plus a downloaded
 * flag.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

public class MarketingResource {

    @SerializedName("fileCode")
    private String fileCode;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("url")
    private String url;

    /**
     * Starts as false, and only setDownloaded changes it in this class.
     */
    private boolean downloaded;

    public String getFileCode() {
        return fileCode;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
