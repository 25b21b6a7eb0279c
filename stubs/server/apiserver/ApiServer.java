// Stand-in for the app's API server, which can't be had: answers every action the app sends, computing each reply from stubs/data.json and the request.
// Users, ratings, reports and suggestions live in memory only.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final String[] FIELDS = {"method_name", "page", "device_id", "song_id", "search_text", "user_id", "item_id",
            "name", "email", "password", "rate", "phone", "extra_1", "extra_2", "extra_3", "extra_4", "message"};
    private static final int PAGE_SIZE = 10;
    private static final Comparator<Song> NEWEST = Comparator.comparingInt((Song s) -> -s.num);
    private static final Comparator<Song> MOST_VIEWED = Comparator.comparingInt((Song s) -> -s.views).thenComparing(NEWEST);

    private static class Song {
        int num, views, baseCount, baseAvg;
        String id, catId, lanId, title, url, image, duration;
        final Map<String, String[]> ratings = new HashMap<>(); // device id -> {stars, text}
    }

    private static class User {
        String id, name, email, password, phone, authId;
    }

    private interface Fn<T> {
        JSONObject apply(T t) throws JSONException;
    }

    private final JSONObject data;
    private final Map<String, JSONObject> categories = new HashMap<>();
    private final Map<String, Song> songs = new HashMap<>();
    private final List<Song> stations = new ArrayList<>();
    private final Map<String, List<Song>> albumTracks = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>(), suggestions = new ArrayList<>();
    private final byte[] placeholder, wav = tone();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;

    private ApiServer(Path dataFile, int port) throws IOException {
        placeholder = Files.readAllBytes(dataFile.toAbsolutePath().getParent().resolve("server/placeholder.png"));
        String json = Files.readString(dataFile, UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            data = new JSONObject(json.replace("{base}", base));
            load();
        } catch (JSONException e) {
            server.stop(0);
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ApiServer start(Path dataFile) throws IOException {
        return new ApiServer(dataFile, 0);
    }

    public static ApiServer start() throws IOException {
        return start(Path.of("stubs/data.json"));
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(Path.of("stubs/data.json"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void load() throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) categories.put(cats.getJSONObject(i).getString("cid"), cats.getJSONObject(i));
        JSONArray st = data.getJSONArray("stations");
        for (int i = 0; i < st.length(); i++) {
            JSONObject o = st.getJSONObject(i);
            Song s = song(o, o.getString("cat_id"), o.getString("image"), "0:00");
            s.lanId = o.getString("lan_id");
            stations.add(s);
        }
        JSONArray albums = data.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject a = albums.getJSONObject(i);
            JSONArray tracks = a.getJSONArray("tracks");
            List<Song> list = new ArrayList<>();
            for (int j = 0; j < tracks.length(); j++) {
                JSONObject t = tracks.getJSONObject(j);
                list.add(song(t, a.getString("cat_id"), a.getString("album_image"), t.getString("duration")));
            }
            albumTracks.put(a.getString("aid"), list);
        }
    }

    private Song song(JSONObject o, String catId, String image, String duration) throws JSONException {
        Song s = new Song();
        s.num = o.getInt("id");
        s.id = String.valueOf(s.num);
        s.catId = catId;
        s.lanId = "";
        s.title = o.getString("title");
        s.url = o.getString("url");
        s.image = image;
        s.duration = duration;
        s.views = o.optInt("total_views");
        s.baseCount = o.optInt("total_rate");
        s.baseAvg = o.optInt("rate_avg");
        songs.put(s.id, s);
        return s;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestMethod().equals("POST")) {
                Object reply = api(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                send(ex, 200, "application/json; charset=utf-8", text(new JSONObject().put("fenrivik", reply).toString()));
            } else if (ex.getRequestMethod().equals("GET")) {
                media(ex, ex.getRequestURI().getPath());
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (Exception e) {
            if (ex.getResponseCode() == -1) send(ex, 500, "text/plain", text("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void media(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/stream/")) {
            send(ex, 200, "audio/wav", wav);
        } else if (path.startsWith("/image/")) {
            send(ex, 200, "image/png", placeholder);
        } else if (path.matches("/playlist/\\d+\\.(m3u|pls)") && songs.containsKey(path.substring(10, path.lastIndexOf('.')))) {
            String id = path.substring(10, path.lastIndexOf('.')), title = songs.get(id).title, url = base + "stream/" + id + ".wav";
            send(ex, 200, "text/plain; charset=utf-8", text(path.endsWith(".m3u")
                    ? "#EXTM3U\n#EXTINF:-1," + title + "\n" + url + "\n"
                    : "[playlist]\nNumberOfEntries=1\nFile1=" + url + "\nTitle1=" + title + "\nLength1=-1\nVersion=2\n"));
        } else {
            send(ex, 404, "text/plain", text("Not found"));
        }
    }

    private synchronized Object api(Map<String, String> r) throws JSONException {
        int page = Math.max(1, parseInt(r.get("page")));
        String item = r.get("item_id");
        switch (r.get("method_name")) {
            case "app_details": return arr(copy(data.getJSONObject("settings")));
            case "app_update": return arr(copy(data.getJSONObject("app_version")));
            case "home": return home();
            case "cat_list": return page > 1 ? new JSONArray() : groups("categories", "cid", "category_total", s -> s.catId);
            case "lan_list": return page > 1 ? new JSONArray() : groups("languages", "lid", "language_total", s -> s.lanId);
            case "cat_songs": return stations(page, s -> s.catId.equals(item), NEWEST);
            case "lan_songs": return stations(page, s -> s.lanId.equals(item), NEWEST);
            case "all_songs": return stations(page, s -> true, NEWEST);
            case "most_viewed": return stations(page, s -> true, MOST_VIEWED);
            case "album_list": return albums(page);
            case "album_songs": return paged(albumTracks.getOrDefault(item, List.of()), page, this::entry);
            case "search":
                String q = r.get("search_text").toLowerCase(Locale.ROOT);
                return stations(page, s -> s.title.toLowerCase(Locale.ROOT).contains(q), NEWEST);
            case "single_song_rate":
                Song song = songs.get(r.get("song_id"));
                String[] mine = song == null ? null : song.ratings.get(r.get("device_id"));
                return arr(obj("user_rate", mine == null ? "0" : mine[0], "report", mine == null ? "" : mine[1]));
            case "song_rating": return rate(r);
            case "report": return store(reports, r, "Report sent");
            case "suggestion": return store(suggestions, r, "Suggestion sent");
            case "faq":
                JSONArray faqs = data.getJSONArray("faqs"), out = new JSONArray();
                for (int i = 0; i < faqs.length(); i++) out.put(copy(faqs.getJSONObject(i)));
                return out;
            case "login":
                User u = byEmail(r.get("email"));
                return u != null && u.password.equals(r.get("password"))
                        ? status("1", "Login successful", "user_id", u.id, "name", u.name)
                        : status("0", "Email or password is wrong");
            case "register": return register(r);
            case "forgot_pass":
                return byEmail(r.get("email")) != null ? status("1", "Password sent to your email") : status("0", "Email not found");
            case "profile":
                User p = users.get(r.get("user_id"));
                return p == null ? status("0", "User not found")
                        : arr(obj("success", "1", "user_id", p.id, "name", p.name, "email", p.email, "phone", p.phone));
            case "edit_profile": return editProfile(r);
            default: return status("0", "Unknown method");
        }
    }

    private JSONObject home() throws JSONException {
        JSONArray banners = data.getJSONArray("home_banners"), out = new JSONArray();
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            JSONArray ids = b.getJSONArray("songs"), list = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                Song s = songs.get(ids.getString(j));
                if (s != null) list.put(entry(s));
            }
            out.put(copy(b, "bid", "banner_title", "banner_sort_info", "banner_image")
                    .put("total_songs", String.valueOf(list.length())).put("songs_list", list));
        }
        return new JSONObject().put("home_banner", out)
                .put("latest", stations(1, s -> true, NEWEST)).put("most_view", stations(1, s -> true, MOST_VIEWED));
    }

    private JSONArray groups(String key, String idKey, String totalKey, Function<Song, String> of) throws JSONException {
        JSONArray src = data.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject g = copy(src.getJSONObject(i));
            String id = g.getString(idKey);
            out.put(g.put(totalKey, String.valueOf(stations.stream().filter(s -> of.apply(s).equals(id)).count())));
        }
        return out;
    }

    private JSONArray stations(int page, Predicate<Song> filter, Comparator<Song> order) throws JSONException {
        List<Song> list = new ArrayList<>();
        for (Song s : stations) if (filter.test(s)) list.add(s);
        list.sort(order);
        return paged(list, page, this::entry);
    }

    private JSONArray albums(int page) throws JSONException {
        JSONArray src = data.getJSONArray("albums");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < src.length(); i++) list.add(src.getJSONObject(i));
        return paged(list, page, a -> copy(a, "aid", "album_name", "album_image").put("album_image_thumb", a.getString("album_image")));
    }

    private static <T> JSONArray paged(List<T> list, int page, Fn<T> fn) throws JSONException {
        JSONArray out = new JSONArray();
        for (long i = (page - 1L) * PAGE_SIZE; i < Math.min(list.size(), (long) page * PAGE_SIZE); i++) out.put(fn.apply(list.get((int) i)));
        return out;
    }

    private JSONObject entry(Song s) throws JSONException {
        JSONObject c = categories.get(s.catId);
        return obj("id", s.id, "cat_id", s.catId, "title", s.title, "radio_id", s.id, "url", s.url,
                "total_views", s.views, "total_rate", s.baseCount + s.ratings.size(), "rate_avg", average(s),
                "duration", s.duration, "image", s.image, "image_thumb", s.image, "cid", s.catId,
                "category_name", c == null ? "" : c.getString("category_name"), "category_image", c == null ? "" : c.getString("category_image"));
    }

    private static int average(Song s) {
        int n = s.baseCount + s.ratings.size(), sum = s.baseCount * s.baseAvg;
        for (String[] r : s.ratings.values()) sum += Integer.parseInt(r[0]);
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private JSONArray rate(Map<String, String> r) throws JSONException {
        Song s = songs.get(r.get("song_id"));
        int stars = parseInt(r.get("rate"));
        if (s == null) return status("0", "Song not found");
        if (stars < 1 || stars > 5) return status("0", "Rating must be 1 to 5 stars");
        s.ratings.put(r.get("device_id"), new String[]{String.valueOf(stars), r.get("message")});
        return status("1", "Thanks for rating", "rate_avg", average(s));
    }

    private static JSONArray store(List<Map<String, String>> into, Map<String, String> r, String ok) throws JSONException {
        if (r.get("message").isBlank()) return status("0", "Please enter a message");
        into.add(r);
        return status("1", ok);
    }

    private JSONArray register(Map<String, String> r) throws JSONException {
        if (r.get("name").isBlank() || r.get("email").isBlank() || r.get("password").isEmpty()) return status("0", "Please fill in name, email and password");
        if (byEmail(r.get("email")) != null) return status("0", "Email already registered");
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.name = r.get("name");
        u.email = r.get("email").trim();
        u.password = r.get("password");
        u.phone = r.get("phone");
        u.authId = UUID.randomUUID().toString();
        users.put(u.id, u);
        return status("1", "Registration successful", "user_id", u.id, "name", u.name, "email", u.email, "auth_id", u.authId);
    }

    private JSONArray editProfile(Map<String, String> r) throws JSONException {
        User u = users.get(r.get("user_id")), other = byEmail(r.get("email"));
        if (u == null) return status("0", "User not found");
        if (other != null && other != u) return status("0", "Email already registered");
        u.name = r.get("name");
        u.email = r.get("email").trim();
        u.phone = r.get("phone");
        if (!r.get("password").isEmpty()) u.password = r.get("password");
        return status("1", "Profile updated");
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (!email.isBlank() && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> r = new HashMap<>();
        for (String f : FIELDS) r.put(f, "");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return r;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject copy(JSONObject src, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        if (keys.length == 0) for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, src.getString(k));
        }
        for (String k : keys) out.put(k, src.getString(k));
        return out;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    private static JSONArray arr(JSONObject o) {
        return new JSONArray().put(o);
    }

    private static JSONArray status(String success, String msg, Object... extra) throws JSONException {
        return arr(obj(extra).put("success", success).put("msg", msg));
    }

    private static byte[] text(String s) {
        return s.getBytes(UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] tone() {
        int rate = 8000, n = rate * 10;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }
}
