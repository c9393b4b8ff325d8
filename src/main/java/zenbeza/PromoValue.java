/*
 * One promo value bound from an XML "value" node: an optional url attribute holding the tap
 * target, and optional content text that ZenbeZaAdapter appends to an image base URL. As a
 * Parcelable it writes urlToGo then content and reads them back in that order.
 */
package zenbeza;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "value", strict = false)
public class PromoValue implements Parcelable {
    public PromoValue() {

    }

    /**
     * Optional in XML; empty when absent, as PromoClickListener calls contains on it without a
     * check.
     */
    @Attribute(name = "url", required = false)
    public String urlToGo = "";

    /**
     * A missing content node leaves this null.
     */
    @Element(name = "content", required = false)
    public String content;

    protected PromoValue(Parcel in) {
        // Replaces the empty default with the value from the parcel.
        urlToGo = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urlToGo);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PromoValue> CREATOR = new Parcelable.Creator<PromoValue>() {
        @Override
        public PromoValue createFromParcel(Parcel in) {
            return new PromoValue(in);
        }

        @Override
        public PromoValue[] newArray(int size) {
            return new PromoValue[size];
        }
    };
}
