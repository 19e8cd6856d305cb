// Stand-in for the app's news API (api.php?key=...&action=...), which can't be had here. A small
// HTTP server on 127.0.0.1 that serves the app's actions from its own data file, news.json,
// filtering and paging for real (10 a page, pages from 1), with an empty body where nothing
// matches, as the app expects. Photo URLs point back at it and get a small plain image.
package newsapi;

import com.galravik.kalteng.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class NewsApiServer {
    private static final int PER_PAGE = 10;

    private final HttpServer server;
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> topics = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> failing = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] photo;

    private NewsApiServer() throws IOException, JSONException {
        try (InputStream in = NewsApiServer.class.getResourceAsStream("news.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            addAll(news, data.getJSONArray("news"));
            addAll(topics, data.getJSONArray("topics"));
        }
        photo = plainImage();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/api.php", exchange -> {
            String raw = exchange.getRequestURI().getRawQuery();
            requests.add(raw);
            if (raw != null && failing.removeIf(raw::endsWith)) {
                send(exchange, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                send(exchange, 200, "text/plain; charset=utf-8",
                        answer(query(raw)).getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/photo/", exchange -> send(exchange, 200, "image/png", photo));
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static NewsApiServer start() throws IOException {
        try {
            return new NewsApiServer();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The address to give Config.API_ADDRESS (system property kalteng.api). */
    public String apiAddress() {
        return base() + "/api/api.php?key=local";
    }

    /** The query strings of the API requests received so far, oldest first. */
    public List<String> requests() {
        return requests;
    }

    /** Answers the next request whose query ends with queryEnd with HTTP 500, as a failing server does. */
    public void failNext(String queryEnd) {
        failing.add(queryEnd);
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String answer(Map<String, String> q) throws JSONException {
        String action = String.valueOf(q.get("action"));
        String id = q.get("news_id");
        switch (action) {
            case "get_news":
                return page(q, byDate(item -> matches(item, "category", q.get("category"))
                        && (q.get("keyword") == null || item.optString("title").toLowerCase()
                                .contains(q.get("keyword").toLowerCase()))));
            case "get_topnews":
                return page(q, byDate(item -> "1".equals(item.optString("topnews"))));
            case "get_popular_news":
                List<JSONObject> popular = byDate(item -> true);
                popular.sort(Comparator.comparingInt((JSONObject item) -> item.optInt("views")).reversed());
                return page(q, popular);
            case "get_topic":
                List<JSONObject> topicList = new ArrayList<>();
                for (JSONObject topic : topics) {
                    topicList.add(new JSONObject(topic.toString()).put("category", "Fokus"));
                }
                return page(q, topicList);
            case "get_topic_news":
                return page(q, byDate(item -> item.optJSONArray("topics").toString()
                        .contains("\"" + q.get("id") + "\"")));
            case "read_news":
                return page(q, byDate(item -> item.optString("id").equals(id)));
            case "get_related_news":
                JSONObject article = find(id);
                return article == null ? "" : page(q, byDate(item -> !item.optString("id").equals(id)
                        && matches(item, "category", article.optString("category"))));
            default:
                return "";
        }
    }

    private static boolean matches(JSONObject item, String field, String wanted) {
        return wanted == null || item.optString(field).equals(wanted);
    }

    private JSONObject find(String id) {
        for (JSONObject item : news) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> byDate(Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : news) {
            if (filter.test(item)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparing((JSONObject item) -> item.optString("date")).reversed());
        return found;
    }

    /** One page of items as a JSON array, or an empty body when the page holds nothing. */
    private String page(Map<String, String> q, List<JSONObject> items) throws JSONException {
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int from = (page - 1) * PER_PAGE;
        if (page < 1 || from >= items.size()) {
            return "";
        }
        JSONArray out = new JSONArray();
        for (JSONObject item : items.subList(from, Math.min(from + PER_PAGE, items.size()))) {
            JSONObject copy = new JSONObject(item.toString());
            String photoPath = item.optString("photo");
            copy.put("photo", photoPath.isEmpty() ? "" : base() + "/photo/" + photoPath);
            copy.put("url", "https://" + Config.ANTARA_DOMAIN + "/berita/" + item.optString("id")
                    + "/" + item.optString("slug"));
            out.put(copy);
        }
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void addAll(List<JSONObject> into, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            into.add(from.getJSONObject(i));
        }
    }

    private static byte[] plainImage() throws IOException {
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
