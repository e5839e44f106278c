// Replacement for the school's feed server, which can't be had here. It serves the category feed
// (/categories, and /news, which the district calendar asks with schools=0) and the events feed
// (/events) on localhost:8765 as JSON, answering each request from its parameters out of a
// tab-separated data file (stubs/feeds.tsv). Start: java stubs/feedserver/FeedServer.java [file]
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
    private static List<String[]> rows;

    public static void main(String[] args) throws IOException {
        start(Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/feeds.tsv")));
    }

    // Rows: "category mid schoolid id name" and "event mid categoryid param guid eventutctime title".
    public static synchronized void start(List<String> lines) throws IOException {
        rows = new ArrayList<String[]>();
        for (String line : lines) {
            rows.add(line.split("\t"));
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
            server.createContext("/", FeedServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        List<String> items = new ArrayList<String>();
        if (path.equals("/events")) {
            List<String[]> events = new ArrayList<String[]>();
            for (String[] row : rows) {
                if (row[0].equals("event") && row[1].equals(query.get("mid"))
                        && in(row[2], query.get("categories")) && in(row[3], query.get("Param"))) {
                    events.add(row);
                }
            }
            events.sort(Comparator.comparing((String[] row) -> row[5]));
            int size = Integer.parseInt(query.getOrDefault("pagesize", "25"));
            int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
            for (String[] row : events.subList(Math.min(from, events.size()), Math.min(from + size, events.size()))) {
                items.add("{\"guid\":" + quote(row[4]) + ",\"eventutctime\":" + quote(row[5])
                        + ",\"title\":" + quote(row[6]) + "}");
            }
        } else if (path.equals("/categories") || path.equals("/news")) {
            for (String[] row : rows) {
                if (row[0].equals("category") && row[1].equals(query.get("mid")) && in(row[2], query.get("schools"))) {
                    items.add("{\"schoolid\":" + quote(row[2]) + ",\"id\":" + quote(row[3])
                            + ",\"name\":" + quote(row[4]) + "}");
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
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
