/*
 * Holds an ordered list of points of interest without duplicates by equals. refreshDistances first
 * writes each station's distance to a location, then sorts by the points' natural ordering, then
 * passes the location to each point. This order makes the sort run after the distances are
 * written.
 */
package app.core;

import android.location.Location;

import app.data.PointOfInterest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationList {

	private List<PointOfInterest> stations;

	public StationList() {
		stations = new ArrayList<PointOfInterest>();
	}

	public void addStations(List<PointOfInterest> stationList) {
		for (PointOfInterest station : stationList) {
			if (!stations.contains(station)) {
				stations.add(station);
			}
		}
	}

	public void sortByDistance() {
		Collections.sort(stations);
	}

	public void updateDistances(Location location) {
		float[] results = new float[3];
		for (PointOfInterest station : stations) {
			// The item's Y coordinate is taken as latitude and X as longitude; results[0] receives
			// the distance in metres.
			Location.distanceBetween(station.getItem()
					.getYCoordinate(),
					station.getItem()
							.getXCoordinate(),
					location.getLatitude(),
					location.getLongitude(), results);
			station.getItem().setDistance(results[0]);
		}
	}

	public void refreshDistances(Location location) {
		updateDistances(location);
		sortByDistance();
		for (PointOfInterest station : stations) {
			station.setLocation(location);
		}
	}

	public int getCount() {
		return stations.size();
	}

	public PointOfInterest getStation(int index) {
		return stations.get(index);
	}
}
