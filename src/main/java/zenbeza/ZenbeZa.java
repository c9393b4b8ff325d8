/*
 * Root of a promo document bound from a "zenbeza" XML node: a name, a numeric timestamp and the
 * page nodes listed inline. Its parcel layout is name, timestamp, a presence byte, then the page
 * list, read back in that order. Each nested page and element parcels itself the same way, so the
 * whole tree travels in one parcel.
 */
package zenbeza;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "zenbeza", strict = false)
public class ZenbeZa implements Parcelable {

    public ZenbeZa() {

    }

    @Attribute(name = "name", required = false)
    public String name;

    /**
     * A missing timestamp attribute leaves 0.
     */
    @Attribute(name = "timestamp", required = false)
    public long timestamp;

    /**
     * With no page nodes the list stays null, and the presence byte keeps it null across a parcel
     * round trip.
     */
    @ElementList(empty = false, inline = true, required = false)
    public List<PromoPage> pages;

    protected ZenbeZa(Parcel in) {
        name = in.readString();
        timestamp = in.readLong();
        if (in.readByte() == 0x01) {
            pages = new ArrayList<PromoPage>();
            in.readList(pages, PromoPage.class.getClassLoader());
        } else {
            pages = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(timestamp);
        if (pages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pages);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZenbeZa> CREATOR = new Parcelable.Creator<ZenbeZa>() {
        @Override
        public ZenbeZa createFromParcel(Parcel in) {
            return new ZenbeZa(in);
        }

        @Override
        public ZenbeZa[] newArray(int size) {
            return new ZenbeZa[size];
        }
    };
}
