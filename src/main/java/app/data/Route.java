/*
 * Holds a computed route as a polyline of points, a list of steps, descriptive strings and a time,
 * and can cross component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order: name, points flag and list, steps flag and list, distance,
 * duration, start address, time, end address, warning.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Route implements Parcelable {

    private String name;
    private List<LatLng> points;
    private List<RouteStep> steps;
    private String distance;
    private String duration;
    private String startAddress;
    private int time;
    private String endAddress;
    private String warning;

    protected Route(Parcel in) {
        name = in.readString();
        // A leading byte of 1 means a list follows and 0 means the list was null, so a null list
        // stays null after the round trip instead of becoming an empty one.
        if (in.readByte() == 0x01) {
            points = new ArrayList<LatLng>();
            in.readList(points, LatLng.class.getClassLoader());
        } else {
            points = null;
        }
        if (in.readByte() == 0x01) {
            steps = new ArrayList<RouteStep>();
            in.readList(steps, RouteStep.class.getClassLoader());
        } else {
            steps = null;
        }
        distance = in.readString();
        duration = in.readString();
        startAddress = in.readString();
        time = in.readInt();
        endAddress = in.readString();
        warning = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (points == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(points);
        }
        if (steps == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(steps);
        }
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(startAddress);
        dest.writeInt(time);
        dest.writeString(endAddress);
        dest.writeString(warning);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    /**
     * Starts with empty lists so addPoint and addStep work without a prior set call.
     */
    public Route() {
        this.points = new ArrayList<>();
        this.steps = new ArrayList<>();
    }

    public void addPoint(LatLng latLng) {
        this.points.add(latLng);
    }

    /**
     * Appends each point in order through addPoint, so points already present stay ahead of the
     * new ones.
     */
    public void addPoints(List<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            addPoint(latLng);
        }
    }

    /**
     * The given list itself is kept, so later changes to it show up in the route, and a null
     * argument makes addPoint throw.
     */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>();
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return this.points;
    }

    public void addStep(RouteStep step) {
        this.steps.add(step);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

}
