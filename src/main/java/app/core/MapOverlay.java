/*
 * Paints a radar disc with a dot for each visible station inside it. The radius, offsets and both
 * colours are static, so every instance shares them and each constructor call resets the colours.
 * dataSource must be set before paint, which reads its radius and markers on each call.
 */
package app.core;

import app.data.PointOfInterest;

import org.augmented.reality.gui.ArCanvas;
import org.augmented.reality.gui.Paintable;

import utils.MapColors;

public class MapOverlay implements Paintable {

    public ArOverlay dataSource;
    public static float radius = 40.0f;
    static float offsetX, offsetY;
    static int backgroundColor;
    static int stationColor;

    float mapSpan;

    public MapOverlay() {
        backgroundColor = MapColors.YELLOW;
        stationColor = MapColors.BLACK;
    }

    @Override
    public void paint(ArCanvas renderer) {
        mapSpan = dataSource.getRadius() * 1000;

        renderer.setFill(true);
        renderer.setColor(MapOverlay.backgroundColor);
        renderer.paintCircle(MapOverlay.offsetX + MapOverlay.radius,
                MapOverlay.offsetY + MapOverlay.radius, MapOverlay.radius);

        // World units per pixel: a source radius of 2 gives mapSpan 2000 and 50 units per pixel,
        // so a pin at x 500, z -1000 maps to (10, -20).
        float mapRadius = mapSpan / MapOverlay.radius;

        // Render markers of points.

        StationList points = dataSource.getMarkers();
        for (int i = 0; i < points.getCount(); i++) {
            PointOfInterest pin = points.getStation(i);
            
            float x = pin.getWorldPosition().x / mapRadius;
            float y = pin.getWorldPosition().z / mapRadius;
            
            // If the pin is marked as invisible, or it's beyond the range of radar, do not render it.
            if (!pin.isVisible() || x*x+y*y >= radius*radius) {
                continue;
            }

            renderer.setFill(true);

            renderer.setColor(stationColor);

            // Its square's corner lands at (49, 19), which centres the 2-by-2 dot on (50, 20)
            // inside the disc.
            renderer.paintRect(x + radius - 1, y + radius - 1, 2.0f, 2.0f);
        }

    }

    @Override
    public float getWidth() {
        return radius * 2;
    }

    @Override
    public float getHeight() {
        return radius * 2;
    }

}
