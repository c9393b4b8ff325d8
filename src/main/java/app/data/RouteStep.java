/*
 * Describes one route step, a location with an instruction, a duration and a distance, and parcels
 * those four fields in the same order it reads them back.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class RouteStep implements Parcelable {

    private LatLng location;
    private String instruction;
    private int duration;
    private double distance;

    public RouteStep() {

    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Shallow copy: the new step shares the LatLng and instruction references and copies the
     * numbers.
     */
    public RouteStep copy() {
        RouteStep step = new RouteStep();
        step.location = this.location;
        step.instruction = this.instruction;
        step.duration = this.duration;
        step.distance = this.distance;
        return step;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    protected RouteStep(Parcel in) {
        // readValue and writeValue let a null location survive the round trip, and writeString
        // accepts a null instruction, so the step does not need to be fully filled before
        // parceling.
        location = (LatLng) in.readValue(LatLng.class.getClassLoader());
        instruction = in.readString();
        duration = in.readInt();
        distance = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(location);
        dest.writeString(instruction);
        dest.writeInt(duration);
        dest.writeDouble(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RouteStep> CREATOR = new Parcelable.Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel in) {
        return new RouteStep(in);
    }
        @Override
        public RouteStep[] newArray(int size) {
        return new RouteStep[size];
    }
    };
}
