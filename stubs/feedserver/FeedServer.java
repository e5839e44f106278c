// Stand-in for the school's feed server, which can't be had here: serves its feeds from a data file.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {

    private static HttpServer server;
    private static List<String[]> rows = new ArrayList<String[]>();

    public static void main(String[] args) throws IOException {
        start(Files.readAllLines(Paths.get(args[0])));
    }

    // Rows: category mid schoolid id name, or event mid categoryid param guid eventutctime title.
    public static synchronized void start(List<String> lines) throws IOException {
        rows.clear();
        lines.forEach(line -> rows.add(line.split("\t")));
        rows.sort(Comparator.comparing(row -> row[0].equals("event") ? row[5] : ""));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
            server.createContext("/", FeedServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        boolean events = exchange.getRequestURI().getPath().equals("/events");
        List<String> items = new ArrayList<String>();
        for (String[] row : rows) {
            if (row[0].equals(events ? "event" : "category") && row[1].equals(query.get("mid"))
                    && (events ? in(row[2], query.get("categories")) && in(row[3], query.get("Param"))
                            : in(row[2], query.get("schools")))) {
                items.add(events ? "{\"guid\":" + quote(row[4]) + ",\"eventutctime\":" + quote(row[5])
                        + ",\"title\":" + quote(row[6]) + "}"
                        : "{\"schoolid\":" + quote(row[2]) + ",\"id\":" + quote(row[3]) + ",\"name\":" + quote(row[4]) + "}");
            }
        }
        if (events) {
            int size = Integer.parseInt(query.get("pagesize"));
            int from = Math.min((Integer.parseInt(query.get("page")) - 1) * size, items.size());
            items = items.subList(from, Math.min(from + size, items.size()));
        }
        byte[] body = ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static boolean in(String value, String list) {
        return list == null || list.isEmpty() || Arrays.asList(list.split(",")).contains(value);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
