/*
 * A plain holder that groups fuels under a title and subtitle, with no parsing annotations; the
 * setter keeps the given ArrayList itself, so later changes to that list show through the getter.
 */
package app.data;

import java.util.ArrayList;

public class FuelGroup {

    private String title;
    private String subtitle;
    private ArrayList<Fuel> fuels;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<Fuel> getFuels() {
        return fuels;
    }

    public void setFuels(ArrayList<Fuel> fuels) {
        this.fuels = fuels;
    }
}
