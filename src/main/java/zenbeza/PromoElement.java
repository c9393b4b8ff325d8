/*
 * Promo element bound from an XML "element" node by the Simple XML library, with every attribute
 * optional and unknown content ignored, and passed between Android components as a Parcelable. Its
 * value list holds the PromoValue items that ZenbeZaAdapter shows as pager pages. The parcel
 * layout is id, orderId, type, label, subLabel, then a presence byte and the list, and the Parcel
 * constructor must read in exactly that order.
 */
package zenbeza;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "element", strict = false)
public class PromoElement implements Parcelable {
    public PromoElement() {

    }

    /**
     * A missing attribute leaves an int field at 0 and a string field null.
     */
    @Attribute(name = "id", required = false)
    public int id;

    @Attribute(name = "orderID", required = false)
    public int orderId;

    @Attribute(name = "type", required = false)
    public String type;

    @Attribute(name = "label", required = false)
    public String label;

    @Attribute(name = "label2", required = false)
    public String subLabel;

    /**
     * Inline means value nodes sit directly under the element node with no wrapper. With none
     * present, the list stays null.
     */
    @ElementList(inline = true, required = false)
    public List<PromoValue> valueList;

    protected PromoElement(Parcel in) {
        id = in.readInt();
        orderId = in.readInt();
        type = in.readString();
        label = in.readString();
        subLabel = in.readString();
        // 0x01 marks a list written by writeToParcel; 0x00 restores null rather than an empty
        // list, so null and empty stay distinct.
        if (in.readByte() == 0x01) {
            valueList = new ArrayList<PromoValue>();
            // The class loader given here lets readList find PromoValue's CREATOR to rebuild each
            // item.
            in.readList(valueList, PromoValue.class.getClassLoader());
        } else {
            valueList = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(orderId);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(subLabel);
        if (valueList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(valueList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PromoElement> CREATOR = new Parcelable.Creator<PromoElement>() {
        @Override
        public PromoElement createFromParcel(Parcel in) {
            return new PromoElement(in);
        }

        @Override
        public PromoElement[] newArray(int size) {
            return new PromoElement[size];
        }
    };
}
