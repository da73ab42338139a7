// Stand-in for the live API's server-time endpoint, which can't be reached here. Run it with
// `java stubs/TimeServer.java PORT`; it answers GET /ext/server/time with
// {"millisecond": its own current time in ms}, and point baseutil.ntp.url at it.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TimeServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/ext/server/time", exchange -> {
            byte[] body = ("{\"millisecond\": " + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("TimeServer listening on 127.0.0.1:" + args[0]);
    }
}
