/*
 * Stand-in for the outside servers the app talks to (none of them can be reached from here). It
 * listens on this machine at the ports that the app's URLs imply; the JVM setting
 * -Djdk.net.hosts.file=stubs/hosts maps their host names to 127.0.0.1. Each request goes to the
 * handler registered for its Host header on the port it came in on. The request line is read as it comes, so the raw '|' and
 * '\'' in the GIS queries are accepted.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** A request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.rawQuery = rawQuery;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query parameters, or the form fields of a form-encoded body, decoded. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            String form = "application/x-www-form-urlencoded".equals(headers.get("content-type") == null ? null
                    : headers.get("content-type").split(";")[0].trim()) ? bodyText() : null;
            for (String source : new String[]{rawQuery, form}) {
                if (source == null || source.isEmpty()) {
                    continue;
                }
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(decode(key), decode(value));
                }
            }
            return params;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return text;
            }
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Map<Integer, ServerSocket> SOCKETS = new HashMap<>();

    private StubServer() {
    }

    /** Registers the handler for a host and starts listening on the port, once per port. */
    public static synchronized void serve(String host, int port, Handler handler) throws IOException {
        serve(host, port, handler, ServerSocketFactory.getDefault());
    }

    /** The same over TLS, with the certificate of the keystore that the build makes (see pom.xml). */
    public static synchronized void serveTls(String host, int port, Handler handler) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        serve(host, port, handler, tls.getServerSocketFactory());
    }

    private static void serve(String host, int port, Handler handler, ServerSocketFactory factory) throws IOException {
        HANDLERS.put(host.toLowerCase(Locale.ROOT) + ":" + port, handler);
        if (SOCKETS.containsKey(port)) {
            return;
        }
        ServerSocket socket;
        try {
            socket = factory.createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            // another class loader of this JVM (a test sandbox) serves the port already
            return;
        }
        SOCKETS.put(port, socket);
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> answer(client), "stub-server-worker");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void answer(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            // A client's "Connection: close" header is ignored here, unlike a standard HTTP/1.1
            // server. The connection stays open until the client closes it or 30 s pass without
            // data.
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                // Only Content-Length sizes a body. A chunked request body, which HTTP/1.1 servers
                // accept, is left unread here, and its bytes would then be read as the next
                // request line.
                byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
                for (int read = 0; read < body.length; ) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                String[] parts = requestLine.split(" ");
                String target = parts.length > 1 ? parts[1] : "/";
                if (target.startsWith("http://")) {
                    target = target.substring(target.indexOf('/', 7));
                }
                int question = target.indexOf('?');
                String host = headers.getOrDefault("host", "").split(":")[0].toLowerCase(Locale.ROOT);
                Request request = new Request(parts[0], host, question < 0 ? target : target.substring(0, question),
                        question < 0 ? null : target.substring(question + 1), headers, body);
                Handler handler = HANDLERS.get(host + ":" + socket.getLocalPort());
                Response response;
                try {
                    response = handler == null ? Response.text(404, "text/plain", "no such host: " + host) : handler.handle(request);
                } catch (Exception e) {
                    response = Response.text(500, "text/plain", String.valueOf(e));
                }
                // Every status under 400 is sent with the phrase "OK" and every other status with
                // "Error". A 404 therefore goes out as "404 Error" rather than the standard "Not
                // Found".
                String head = "HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + response.contentType + "\r\n"
                        + "Content-Length: " + response.body.length + "\r\n"
                        + "Connection: keep-alive\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                // The body is written for every method, HEAD included, where HTTP sends no body in
                // answer to HEAD.
                out.write(response.body);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                return line.toString("UTF-8").replaceAll("\r$", "");
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }
}
