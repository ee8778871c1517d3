// Stand-in for the web site's hiscore server, not part of the game: the smallest server that
// lets the applet's own code run. It serves the code base's files and keeps submitted scores in
// memory. Run: java stubs/HiscoreServer.java <port> <dir>, then start the applet with code base
// http://127.0.0.1:<port>/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiscoreServer {
    static final List<String[]> scores = new java.util.ArrayList<>(); // index is the id: score, password

    public static void main(String[] args) throws IOException {
        Path root = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/add_score.asp")) {
                int id;
                synchronized (scores) {
                    id = scores.size();
                    scores.add(new String[] {query.get("score"), query.get("password")});
                }
                reply(exchange, 200, "text/plain", "ID=" + id + "\n");
            } else if (path.equals("/pre_add_hiscore.asp")) {
                String[] kept = null;
                try {
                    synchronized (scores) {
                        kept = scores.get(Integer.parseInt(query.get("id")));
                    }
                } catch (RuntimeException e) {
                }
                if (kept != null && kept[1] != null && kept[1].equals(query.get("password")))
                    reply(exchange, 200, "text/html", "<html><body><h1>Hiscore</h1><p>Din score: " + kept[0] + "</p></body></html>");
                else
                    reply(exchange, 403, "text/html", "<html><body><p>Ukendt score eller forkert kodeord.</p></body></html>");
            } else {
                Path file = root.resolve(path.substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file))
                    reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                else
                    reply(exchange, 404, "text/plain", "not found\n");
            }
        });
        server.start();
        System.out.println("Hiscore server on http://127.0.0.1:" + args[0] + "/ serving " + root);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
