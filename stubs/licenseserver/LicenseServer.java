// Stand-in for the platform licence service: it always refuses, answering {"limit":0}.
package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServer {
    private static final byte[] REFUSED = "{\"limit\":0}".getBytes(StandardCharsets.UTF_8);

    private LicenseServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, REFUSED.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REFUSED);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
    }
}
