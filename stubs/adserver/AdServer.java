package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the ad network's server, not the server itself: it answers the app's requests on
 * this machine from the data files in stubs/data and records the reports it is sent.
 * GET /ads?count=&label= (ids to leave out; the ads in turn), /apps?exclude= (ids), /report?..., /files/NAME.
 */
public class AdServer implements HttpHandler {
    /** the queries of the reports received, in order */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final File data;
    private final HttpServer server;
    /** where in ads.json the next /ads answer starts: each answer starts one ad further on */
    private int nextAd;

    public AdServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/ads")) {
                JSONArray ads = new JSONObject(read("ads.json", base)).getJSONArray("list");
                JSONArray list = pick(ads, nextAd++ % ads.length(), "taskSize", query.get("label"),
                        Integer.parseInt(query.get("count")));
                send(exchange, 200, new JSONObject().put("list", list).toString().getBytes("UTF-8"));
            } else if (path.equals("/apps")) {
                JSONArray apps = new JSONArray(read("apps.json", base));
                send(exchange, 200, pick(apps, 0, "id", query.get("exclude"), apps.length()).toString().getBytes("UTF-8"));
            } else if (path.equals("/report")) {
                reports.add(query);
                send(exchange, 200, "ok".getBytes("UTF-8"));
            } else if (path.startsWith("/files/") && new File(data, path).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(data, path).toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** the first count items from start on, wrapping round, whose key is not among the comma-joined ids */
    private static JSONArray pick(JSONArray items, int start, String key, String ids, int count) throws Exception {
        List<String> leftOut = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        JSONArray picked = new JSONArray();
        for (int i = 0; i < items.length() && picked.length() < count; i++) {
            JSONObject item = items.getJSONObject((start + i) % items.length());
            if (!leftOut.contains(item.getString(key))) {
                picked.put(item);
            }
        }
        return picked;
    }

    private String read(String name, String base) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8").replace("{base}", base);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** runs the stand-in on its own: java adserver.AdServer [port] */
    public static void main(String[] args) throws IOException {
        new AdServer(new File("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }
}
