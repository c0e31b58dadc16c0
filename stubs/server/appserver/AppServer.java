/*
 * Stand-in for the app's server, which can't be had here: a small working replacement of its
 * json-register-user.php, written from the app's registerToServer and convertAppList. It records
 * each device that registers for its application and answers from a plain data file (account code
 * -> application code -> settings and the two app lists). It also serves the images its lists name.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public static final File DATA = new File("stubs/server/data/apps.json");

    private final HttpServer server;
    private final File dataFile;
    /** Device ids registered, by "account/application". */
    public final Map<String, List<String>> devices = new HashMap<>();

    /** Listens on 127.0.0.1 at the port of the app's setting appserver.url. */
    public AppServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        int port = URI.create(System.getProperty("appserver.url")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/json-register-user.php") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", register(form, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File image = new File(dataFile.getParentFile(), "img/" + new File(path).getName());
            if (path.contains("/img/") && image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String register(Map<String, String> form, String host) throws IOException, JSONException {
        JSONObject accounts = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        String account = form.getOrDefault("accountCode", "");
        String application = form.getOrDefault("applicationCode", "");
        JSONObject apps = accounts.optJSONObject(account);
        JSONObject answer = apps == null ? null : apps.optJSONObject(application);
        if (answer == null) {
            return new JSONObject().put("success", false).put("applist", new JSONArray()).put("specialapplist", new JSONArray()).toString();
        }
        synchronized (devices) {
            devices.computeIfAbsent(account + "/" + application, k -> new ArrayList<>()).add(form.getOrDefault("deviceId", ""));
        }
        // Image paths in the data file are relative to this server.
        for (String list : new String[]{"applist", "specialapplist"}) {
            JSONArray entries = answer.getJSONArray(list);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                entry.put("imgpath", "http://" + host + "/" + entry.getString("imgpath"));
            }
        }
        return answer.put("success", true).toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
