/*
 * One promo page bound from an XML "page" node: an optional id and its element nodes listed
 * inline. As a Parcelable it writes the id, then a presence byte and the element list, and the
 * Parcel constructor reads them back in the same order, so a null list stays null.
 */
package zenbeza;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "page", strict = false)
public class PromoPage implements Parcelable {
    public PromoPage() {

    }

    /**
     * A missing id attribute leaves 0.
     */
    @Attribute(name = "id", required = false)
    public int id;

    @ElementList(inline = true, required = false)
    public List<PromoElement> elements;

    protected PromoPage(Parcel in) {
        id = in.readInt();
        if (in.readByte() == 0x01) {
            elements = new ArrayList<PromoElement>();
            // Each PromoElement is rebuilt through its own CREATOR, found via the class loader
            // given here.
            in.readList(elements, PromoElement.class.getClassLoader());
        } else {
            elements = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        if (elements == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(elements);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PromoPage> CREATOR = new Parcelable.Creator<PromoPage>() {
        @Override
        public PromoPage createFromParcel(Parcel in) {
            return new PromoPage(in);
        }

        @Override
        public PromoPage[] newArray(int size) {
            return new PromoPage[size];
        }
    };
}
