// Stand-in for the game's solution server: POST /dump keeps a level's solution and answers every solution known for that level.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class DumpServer {
    private record Solution(int level, String dump) { }

    private static final Map<Integer, Set<String>> SOLUTIONS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DumpServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("DumpServer listening on http://127.0.0.1:" + port + "/dump");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/dump".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String dump = form.get("dump");
            if (dump == null || !form.getOrDefault("level", "").matches("\\d{1,9}")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            int level = Integer.parseInt(form.get("level"));
            Set<String> known = SOLUTIONS.computeIfAbsent(level, k -> new LinkedHashSet<>());
            List<Solution> answer = new ArrayList<>();
            synchronized (known) {
                known.add(dump);
                for (String d : known) {
                    answer.add(new Solution(level, d));
                }
            }
            byte[] json = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
        }
    }
}
