package velberex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A logbook entry: the vehicle, its type (private, work or commute), the odometer readings, the
 * start and end addresses (note and comment), and the start and end times (epoch milliseconds,
 * or null). Its id is 0 until it is saved.
 */
public class Trip implements Parcelable {

    public long tripId;
    public String name;
    public Profile profile;
    public String type;
    public String startOdometer;
    public String endOdometer;
    public String note;
    public String comment;
    public Long startTime;
    public Long endTime;

    public Trip() {
    }

    /**
     * Must read in the same order as writeToParcel. The profile travels as a nested parcelable,
     * with its reminders, and may be null.
     */
    protected Trip(Parcel in) {
        tripId = in.readLong();
        name = in.readString();
        profile = in.readParcelable(Profile.class.getClassLoader());
        type = in.readString();
        startOdometer = in.readString();
        endOdometer = in.readString();
        note = in.readString();
        comment = in.readString();
        // Nullable times go through readValue, matching writeValue, so a null time stays null.
        startTime = (Long) in.readValue(Long.class.getClassLoader());
        endTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getTypeLabel() {
        return type == null ? "" : type;
    }

    public void setType(String label) {
        type = label;
    }

    public String formatStartTime() {
        return Reminder.format(startTime);
    }

    public String formatEndTime() {
        return Reminder.format(endTime);
    }

    public Long parseDateTime(String text) {
        return Reminder.parse(text);
    }

    /** "start – end", or the start alone while the trip has no end time. */
    public String getTimeRange() {
        // With no end time the result is only the formatted start, which is empty when the start
        // is null too.
        return endTime == null ? formatStartTime() : formatStartTime() + " – " + formatEndTime();
    }

    /** The distance driven, "end - start" of the odometer, with the vehicle's name. */
    public String getDistanceLabel() {
        // A vehicle with no saved name adds no prefix. A vehicle named "Van" puts "Van, " before
        // the distance.
        String vehicle = profile == null || profile.name == null ? "" : profile.name + ", ";
        try {
            // Start "12000" and end "12150" give "150 km". A missing or non-numeric reading falls
            // back to the type label, which is empty for a null type.
            return vehicle + (Long.parseLong(endOdometer) - Long.parseLong(startOdometer)) + " km";
        } catch (NumberFormatException | NullPointerException e) {
            return vehicle + getTypeLabel();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tripId);
        dest.writeString(name);
        dest.writeParcelable(profile, flags);
        dest.writeString(type);
        dest.writeString(startOdometer);
        dest.writeString(endOdometer);
        dest.writeString(note);
        dest.writeString(comment);
        dest.writeValue(startTime);
        dest.writeValue(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
}
