package velberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A vehicle: its name, its register (licence plate, unique among the vehicles), its odometer
 * reading and its reminders. A vehicle whose name is null has not been saved yet.
 */
public class Profile implements Parcelable {

    public String name;
    public String address;
    public String phone;
    /**
     * Empty rather than null on a new vehicle, so reminders can be added at once.
     */
    public ArrayList<Reminder> reminders = new ArrayList<>();

    public Profile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
     * made to both.
     */
    protected Profile(Parcel in) {
        name = in.readString();
        address = in.readString();
        phone = in.readString();
        reminders = in.createTypedArrayList(Reminder.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeTypedList(reminders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
