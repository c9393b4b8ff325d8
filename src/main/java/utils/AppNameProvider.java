/*
 * Returns a fixed, hard-coded application name; every call yields the same string.
 */
package utils;

public class AppNameProvider {
    public String getAppName() {
        return "Fuelmark";
    }
}
