// Stand-in for the disruptions website that RequestService reads (not reachable here): serves the files of a
// folder on 127.0.0.1, to direct and to proxy-form requests alike, so that the JVM's http.proxyHost and
// http.proxyPort point the app's fixed address at this machine. Run: java stubs/server/site/SiteServer.java DIR PORT
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class SiteServer {

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " on 127.0.0.1:" + args[1]);
    }

    /** Serves root on 127.0.0.1:port (0 takes a free port, see getAddress()). */
    public static HttpServer start(Path root, int port) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A proxy-form request carries the whole URL; its path is what counts, doubled slashes folded.
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1);
            Path file = base.resolve(path).normalize();
            if (Files.isDirectory(file)) {
                file = file.resolve("index.html");
            }
            byte[] body = file.startsWith(base) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
