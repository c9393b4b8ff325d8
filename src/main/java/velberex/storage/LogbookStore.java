/*
 * Keeps the app's vehicles (Profile), logbook trips (Trip), two id counters and a logbook filter
 * (Schedule) in shared preferences through one lazily created JsonPreferences. Every method first
 * builds that store from the application context if it is still null. Each list mutator loads the
 * whole JSON list, changes it in memory and writes the entire list back under the same key. So a
 * change is lost unless it goes through one of these load-modify-save methods or
 * saveVehicles/saveLogbook.
 */
package velberex.storage;

import java.util.ArrayList;

import utils.GasStationFinderApplication;

import velberex.model.Profile;
import velberex.model.Schedule;
import velberex.model.Trip;

public class LogbookStore {

    /**
     * Shared by all methods; whichever call comes first creates it.
     */
    static JsonPreferences store;

    /**
     * Each stored JSON string is turned into a Profile by loadObjectList; the loop only casts the
     * results into a typed list.
     */
    public static ArrayList<Profile> loadVehicles() {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // get the vehicle list from memory

        ArrayList<Object> vehicleObjects = store.loadObjectList("vehicle_list", Profile.class);

        ArrayList<Profile> vehicleList = new ArrayList<>();
        for (Object object : vehicleObjects) {
            vehicleList.add((Profile)object);
        }

        return vehicleList;
    }

    public static boolean addVehicle (Profile vehicle) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // load list, add vehicle and store again

        ArrayList<Object> vehicleObjects = store.loadObjectList("vehicle_list", Profile.class);

        // Vehicles are unique by address. A duplicate returns false and nothing is saved.
        for (Object object : vehicleObjects) {

            if (((Profile) object).address.equals(vehicle.address))
            return false;
        }

        vehicleObjects.add(vehicle);

        store.saveObjectList("vehicle_list", vehicleObjects);

        return true;
    }

    public static void updateVehicle (Profile vehicle) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // load list, replace vehicle and store again

        ArrayList<Object> vehicleObjects = store.loadObjectList("vehicle_list", Profile.class);

        // Replaces the first entry with the same address at its old index, so the order is kept.
        // If none matches, the list is written back unchanged.
        for (int i = 0; i < vehicleObjects.size(); i++) {

            if (((Profile) vehicleObjects.get(i)).address.equals(vehicle.address)) {
                vehicleObjects.remove(i);
                vehicleObjects.add(i, vehicle);
                break;
            }
        }

        store.saveObjectList("vehicle_list", vehicleObjects);
    }

    public static void replaceVehicle (Profile newVehicle, String originalVehicleId) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // load list, replace vehicle and store again

        ArrayList<Object> vehicleObjects = store.loadObjectList("vehicle_list", Profile.class);

        // Matches on the previous id, so the new Profile may carry a different address. The loop
        // does not stop at the first hit.
        for (int i = 0; i < vehicleObjects.size(); i++) {

            if (((Profile) vehicleObjects.get(i)).address.equals(originalVehicleId)) {
                vehicleObjects.remove(i);
                vehicleObjects.add(i, newVehicle);
            }
        }

        store.saveObjectList("vehicle_list", vehicleObjects);
    }

    public static void saveVehicles (ArrayList<Profile> vehicleList) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // Copied into an ArrayList<Object> because saveObjectList takes that type.
        store.saveObjectList("vehicle_list", new ArrayList<Object>(vehicleList));
    }

    public static long nextReminderId () {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // The counter starts at 0, so the first id returned is 1. It is saved before returning, so
        // the next call returns 2.
        long eventId = store.loadLong("reminder_id", 0);

        eventId += 1;

        store.saveLong("reminder_id", eventId);

        return eventId;
    }

    public static ArrayList<Trip> loadLogbook () {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // get the logbook list from memory

        ArrayList<Object> logbookObjects = store.loadObjectList("logbook_list", Trip.class);

        ArrayList<Trip> logbookList = new ArrayList<>();
        for (Object object : logbookObjects) {
            logbookList.add((Trip)object);
        }

        return logbookList;
    }

    public static boolean addLogbookEntry (Trip trip) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // load list, add logbook entry and store again

        ArrayList<Object> logbookObjects = store.loadObjectList("logbook_list", Trip.class);

        for (Object object : logbookObjects) {

            // Trips are unique by tripId, compared with ==. A duplicate returns false without
            // saving.
            if (((Trip)object).tripId == trip.tripId) {

                return false;
            }
        }

        logbookObjects.add(trip);

        store.saveObjectList("logbook_list", logbookObjects);

        return true;
    }

    public static void updateLogbookEntry (Trip trip) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // load list, replace logbook entry and store again

        ArrayList<Object> logbookObjects = store.loadObjectList("logbook_list", Trip.class);

        // Every entry with a matching tripId is replaced in place.
        for (int i = 0; i < logbookObjects.size(); i++) {

            if (((Trip)logbookObjects.get(i)).tripId == trip.tripId) {
                logbookObjects.remove(i);
                logbookObjects.add(i, trip);
            }
        }

        store.saveObjectList("logbook_list", logbookObjects);
    }

    public static void saveLogbook (ArrayList<Trip> logbookList) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        store.saveObjectList("logbook_list", new ArrayList<Object>(logbookList));
    }

    public static long nextLogbookId () {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        long logbookId = store.loadLong("logbook_id", 0);

        logbookId += 1;

        store.saveLong("logbook_id", logbookId);

        return logbookId;
    }

    public static void saveLogbookFilter (Schedule schedule) {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // Stored as a single JSON object, not as part of a list.
        store.saveObject("logbook_filter_id", schedule);
    }

    public static Schedule loadLogbookFilter () {

        if (store == null) store = new JsonPreferences(GasStationFinderApplication.getAppContext());

        // loadObject throws NullPointerException when no object comes back. The fallback builds a
        // fresh Schedule with active, skipHolidays and recurring set to true, and does not save
        // it.
        try {
            return store.loadObject("logbook_filter_id", Schedule.class);
        } catch (NullPointerException e) {

            Schedule schedule = new Schedule();

            schedule.active = true;
            schedule.skipHolidays = true;
            schedule.recurring = true;

            return schedule;
        }
    }
}
