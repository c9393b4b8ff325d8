/*
 * Starts the stand-in servers of this folder, once per JVM, for the tests and the start command.
 */
package stubs;

import java.io.File;

public final class Stand {

    private static boolean started;

    private Stand() {
    }

    public static synchronized void startAll() throws Exception {
        if (started) {
            return;
        }
        File data = new File("stubs/data");
        ContentServer content = new ContentServer(data);
        StubServer.serve("content.example", 80, content);
        StubServer.serve("content-staging.example", 80, content);
        GisServer gis = new GisServer(new File(data, "gis/stations.xml"));
        StubServer.serveTls("gis.example", 443, gis);
        StubServer.serveTls("geoapi.example", 443, gis);
        GoogleServer google = new GoogleServer(new File(data, "geo/places.tsv"));
        StubServer.serveTls("maps.google.com", 443, google);
        StubServer.serveTls("maps.googleapis.com", 443, google);
        StubServer.serveTls("api-test.example", 8087, new BonusServer(new File(data, "bonus")));
        started = true;
    }
}
