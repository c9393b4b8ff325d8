/*
 * Stand-in for the app's content server (configuration, language files, tile, banner and promotion
 * images): it answers GET requests with the file of the same path under stubs/data/<host>/, and
 * ignores the query (the app adds ?var=<time> to defeat caches). A missing file is answered 404.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ContentServer implements StubServer.Handler {

    private final File root;

    public ContentServer(File root) {
        this.root = root;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        File file = new File(new File(root, request.host), request.path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            return StubServer.Response.text(404, "text/plain", "not found: " + request.path);
        }
        String name = file.getName();
        String type = name.endsWith(".xml") ? "text/xml; charset=UTF-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
        return new StubServer.Response(200, type, Files.readAllBytes(file.toPath()));
    }
}
