package velberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A reminder of a vehicle, due at a date and time (epoch milliseconds, or null for none). Its id is
 * 0 until it is saved; done is set once its notification has been shown.
 */
public class Reminder implements Parcelable {

    static final String DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm";

    public long reminderId;
    public String title;
    public String message;
    public Long dueTime;
    public boolean done;

    public Reminder() {
    }

    protected Reminder(Parcel in) {
        reminderId = in.readLong();
        title = in.readString();
        message = in.readString();
        // readValue and writeValue keep a missing due time null, which readLong and writeLong
        // could not.
        dueTime = (Long) in.readValue(Long.class.getClassLoader());
        done = in.readByte() != 0;
    }

    public boolean isDue() {
        return dueTime != null && dueTime <= System.currentTimeMillis();
    }

    public String formatDueTime() {
        return format(dueTime);
    }

    public Long parseDueTime(String text) {
        return parse(text);
    }

    static String format(Long time) {
        // Formatted in the device's time zone, with Locale.US keeping the digits ASCII. A null
        // time gives the empty string.
        return time == null ? "" : new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(time));
    }

    /** Reads "dd.MM.yyyy HH:mm", or a date alone as its midnight; null for anything else. */
    static Long parse(String text) {
        // The full pattern goes first. The date-only pattern also accepts a date followed by a
        // time, reading only the prefix and silently dropping the time.
        for (String pattern : new String[]{DATE_TIME_PATTERN, "dd.MM.yyyy"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing, so out-of-range fields such as day 32 or month 13 fail instead
                // of rolling over into the next month or year.
                format.setLenient(false);
                return format.parse(text.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is the id alone, so all unsaved reminders (id 0) equal one another. hashCode
        // uses the same id to stay consistent.
        return other instanceof Reminder && ((Reminder) other).reminderId == reminderId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(reminderId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reminderId);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeValue(dueTime);
        dest.writeByte((byte) (done ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
}
