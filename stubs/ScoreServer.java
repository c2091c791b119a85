/*
 * Stand-in for the game's score server (www.nimbusgames.example/backend), which is not rebuilt here.
 * It keeps the scores it is sent in memory and answers the two calls the game makes:
 *   /backend/scoresubmission.asp?game=&name=&score=&series=&email=&country=   records the entry
 *   /backend/scoreretrieval.asp?game=&series=                                 that game's entries, best first,
 *                                                                             one "nick score country" a line
 * Run: java stubs/ScoreServer.java PORT   (the emulator reaches it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final Map<String, List<String[]>> entries = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            Map<String, String> query = query(exchange);
            String[] entry = { query.get("name"), query.get("score"), query.get("country"), query.get("email") };
            Integer.parseInt(entry[1]); // an entry whose score is no number fails here and is not kept
            synchronized (entries) {
                entries.computeIfAbsent(query.get("game"), game -> new ArrayList<>()).add(entry);
            }
            System.out.println("submitted " + String.join(" ", entry));
            answer(exchange, "OK\n");
        });
        server.createContext("/backend/scoreretrieval.asp", exchange -> {
            StringBuilder lines = new StringBuilder();
            synchronized (entries) {
                List<String[]> game = new ArrayList<>(entries.getOrDefault(query(exchange).get("game"), new ArrayList<>()));
                game.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                for (String[] entry : game) {
                    lines.append(entry[0]).append(' ').append(entry[1]).append(' ').append(entry[2]).append('\n');
                }
            }
            answer(exchange, lines.toString());
        });
        server.start();
        System.out.println("score server on port " + args[0]);
    }

    // The game percent-encodes each value one byte a character, so they are decoded as ISO-8859-1
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
