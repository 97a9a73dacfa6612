// Stand-in for the app's web API (the TrekkingApi paths, base URL http://127.0.0.1:PORT/): a small
// JDK HTTP server that keeps its state in memory, seeded on each start from the data files in
// stubs/api-server/data (or the folder in the system property api.data.dir). Every answer is
// built from that data and the request. It also serves the images, the route archives, the graph
// images and the weather pages under the address each request came in on.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    /** The app sends only pageIndex (from 1); the page size is the server's. */
    public static final int PAGE_SIZE = 5;
    private static final String VERSION = "1.0";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final Locale TR = new Locale("tr", "TR");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9._-]+");

    static class Cat { int id; String name, description, icon, background, arIcon; }
    static class Trk {
        int id, categoryId, photoAlbumId, videoAlbumId;
        double lat, lon, finishLat, finishLon;
        String name, image, graph, distance, time, season, water, ascent, descent, minElevation,
                maxElevation, structure, info, route;
    }
    static class Photo { String title, file; }
    static class Album { int id; String name; List<Photo> photos; }
    static class Member { String id, email, password, name, surname, profileImage, deviceId; int gender, age; long deviceOS; }
    static class Mark { long id; String memberId; int trackId; String time; }
    static class Pt { String memberId; int trackId; int point; }
    static class Cmt { int id, trackId; String memberId, text, time; }
    static class Activity { List<Mark> favorites, visits; List<Pt> points; List<Cmt> comments; }
    static class Page { String name, file; }

    /** Thrown for member calls whose token is missing or unknown; answered with HTTP 401. */
    private static class Unauthorized extends RuntimeException { }
    /** Thrown for malformed requests or unknown paths; answered with that HTTP code. */
    private static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final File dir;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Cat> categories;
    private final List<Trk> tracks;
    private final List<Album> albums;
    private final List<Member> members;
    private final Activity act;
    private final Map<String, Page> pages;
    private final Map<String, Member> tokens = new HashMap<>();
    /** Profile photos sent with UpdateProfile (base64), served as images under their file names. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private ApiServer(int port) throws IOException {
        dir = new File(System.getProperty("api.data.dir", "stubs/api-server/data"));
        if (!dir.isDirectory())
            throw new IOException("API data folder not found: " + dir.getAbsolutePath());
        categories = read("categories.json", new TypeToken<List<Cat>>() { }.getType());
        tracks = read("tracks.json", new TypeToken<List<Trk>>() { }.getType());
        albums = read("albums.json", new TypeToken<List<Album>>() { }.getType());
        members = read("members.json", new TypeToken<List<Member>>() { }.getType());
        act = read("activity.json", Activity.class);
        pages = read("pages.json", new TypeToken<Map<String, Page>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server listening on http://127.0.0.1:" + apiServer.port() + "/");
    }

    private <T> T read(String name, Type type) throws IOException {
        return gson.fromJson(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8), type);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/api/")) {
                if (!"POST".equals(ex.getRequestMethod()))
                    throw new HttpError(405, "Yalnızca POST desteklenir.");
                JsonObject q;
                try {
                    JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    q = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                } catch (JsonParseException e) {
                    throw new HttpError(400, "İstek gövdesi geçerli JSON değil.");
                }
                Object answer;
                synchronized (this) {
                    answer = api(path.substring(5).toLowerCase(Locale.ROOT), q, base);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                synchronized (this) {
                    file(ex, path.substring(7), base);
                }
            } else {
                throw new HttpError(404, "Bulunamadı: " + path);
            }
        } catch (Unauthorized e) {
            sendStatus(ex, 401, status(false, 401, 3, "Bu işlem için üye girişi yapmalısınız."));
        } catch (HttpError e) {
            sendStatus(ex, e.code, status(false, e.code, 3, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendStatus(ex, 500, status(false, 500, 1, "Sunucu hatası: " + e));
        } finally {
            ex.close();
        }
    }

    private void sendStatus(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- answers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> status(boolean ok, int code, int type, String message) {
        return map("Status", ok, "StatusCode", code, "MessageType", type, "Message", message, "Version", VERSION);
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> m = status(true, 200, 2, "İşlem başarılı.");
        m.put("Result", result);
        return m;
    }

    /** A refusal: HTTP 200 with Status false and a message the app shows as information. */
    private static Map<String, Object> fail(int code, String message) {
        return status(false, code, 3, message);
    }

    private static Map<String, Object> done(String message) {
        Map<String, Object> m = ok(status(true, 200, 2, message));
        m.put("Message", message);
        return m;
    }

    private static <T> Map<String, Object> page(List<T> all, JsonObject q) {
        int index = Math.max(1, (int) num(q, "pageIndex"));
        int from = Math.min(all.size(), (index - 1) * PAGE_SIZE);
        return ok(map("Items", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), "PageIndex", index,
                "PageSize", PAGE_SIZE, "TotalRecordCount", all.size(), "HasNextPage", index * PAGE_SIZE < all.size()));
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject q, String key) {
        try {
            JsonElement e = q.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException e) {
            throw new HttpError(400, key + " alanı sayı olmalıdır.");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDateTime when(String time) {
        return LocalDateTime.parse(time, TIME);
    }

    private Member auth(JsonObject q) {
        Member m = tokens.get(str(q, "token"));
        if (m == null)
            throw new Unauthorized();
        return m;
    }

    private Object api(String route, JsonObject q, String base) {
        switch (route) {
            case "member/login": {
                Member m = byEmail(str(q, "email"));
                if (m == null || !m.password.equals(str(q, "password")))
                    return fail(401, "E-posta adresi veya şifre hatalı.");
                return ok(profile(m, newToken(m), q, base));
            }
            case "member/register": {
                String email = str(q, "email"), password = str(q, "password");
                if (empty(email) || empty(password) || empty(str(q, "name")) || empty(str(q, "surname")))
                    return fail(400, "Lütfen tüm alanları doldurunuz.");
                if (!email.contains("@"))
                    return fail(400, "Geçerli bir e-posta adresi giriniz.");
                if (byEmail(email) != null)
                    return fail(409, "Bu e-posta adresi ile kayıtlı bir üye zaten var.");
                Member m = new Member();
                m.id = String.valueOf(members.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
                m.email = email.trim();
                m.password = password;
                m.name = str(q, "name").trim();
                m.surname = str(q, "surname").trim();
                members.add(m);
                return ok(profile(m, newToken(m), q, base));
            }
            case "member/forgotpassword":
                if (byEmail(str(q, "email")) == null)
                    return fail(404, "Bu e-posta adresi ile kayıtlı üye bulunamadı.");
                return done("Şifre yenileme bağlantısı e-posta adresinize gönderildi.");
            case "member/updateprofile": {
                Member m = auth(q);
                String email = str(q, "email"), newPassword = str(q, "newPassword");
                if (!empty(newPassword) && !m.password.equals(str(q, "oldPassword")))
                    return fail(400, "Mevcut şifreniz hatalı.");
                Member other = byEmail(email);
                if (other != null && other != m)
                    return fail(409, "Bu e-posta adresi başka bir üye tarafından kullanılıyor.");
                if (!empty(email)) m.email = email.trim();
                if (!empty(str(q, "name"))) m.name = str(q, "name").trim();
                if (!empty(str(q, "surname"))) m.surname = str(q, "surname").trim();
                if (!empty(str(q, "profileImage"))) {
                    m.profileImage = "member-" + m.id + "-" + (uploads.size() + 1) + ".png";
                    uploads.put(m.profileImage, Base64.getDecoder().decode(str(q, "profileImage")));
                }
                if (num(q, "gender") > 0) m.gender = (int) num(q, "gender");
                if (num(q, "age") > 0) m.age = (int) num(q, "age");
                if (!empty(newPassword)) m.password = newPassword;
                return ok(profile(m, str(q, "token"), q, base));
            }
            case "member/addorupdatedeviceinfo": {
                Member m = auth(q);
                if (empty(str(q, "DeviceId")))
                    return fail(400, "Cihaz bilgisi eksik.");
                m.deviceId = str(q, "DeviceId");
                m.deviceOS = num(q, "DeviceOS");
                return done("Cihaz bilgisi kaydedildi.");
            }
            case "member/addordeletefavorite":
            case "member/addordeletevisit": {
                Member m = auth(q);
                boolean favorite = route.endsWith("favorite");
                Trk t = track((int) num(q, "trackId"));
                if (t == null)
                    return fail(404, "Parkur bulunamadı.");
                List<Mark> list = favorite ? act.favorites : act.visits;
                Mark mark = mark(list, m, t.id);
                if (mark != null)
                    list.remove(mark);
                else {
                    Mark added = new Mark();
                    added.id = list.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
                    added.memberId = m.id;
                    added.trackId = t.id;
                    added.time = now();
                    list.add(added);
                }
                return ok(map(favorite ? "IsFavorited" : "IsVisited", mark == null));
            }
            case "member/deletefavorite":
            case "member/deletevisit": {
                Member m = auth(q);
                boolean favorite = route.endsWith("favorite");
                List<Mark> list = favorite ? act.favorites : act.visits;
                Mark mark = mark(list, m, (int) num(q, "trackId"));
                if (mark == null)
                    return fail(404, favorite ? "Parkur favorilerinizde değil." : "Parkur ziyaret ettiklerinizde değil.");
                list.remove(mark);
                return done(favorite ? "Parkur favorilerinizden çıkarıldı." : "Parkur ziyaret ettiklerinizden çıkarıldı.");
            }
            case "member/getfavorites":
            case "member/getvisits": {
                Member m = auth(q);
                boolean favorite = route.endsWith("favorites");
                List<Map<String, Object>> items = newestFirst((favorite ? act.favorites : act.visits).stream()
                        .filter(x -> x.memberId.equals(m.id) && track(x.trackId) != null), x -> x.time, x -> x.id)
                        .stream().map(x -> {
                            Trk t = track(x.trackId);
                            Map<String, Object> item = favorite ? map("FavoriteId", x.id, "FavoriteTime", x.time)
                                    : map("VisitId", x.id, "VisitTime", x.time);
                            item.putAll(map("TrackId", t.id, "TrackName", t.name, "TrackImage", img(base, t.image),
                                    "CategoryName", category(t.categoryId).name));
                            if (favorite) item.put("TrackMemberPoint", average(t.id));
                            return item;
                        }).collect(Collectors.toList());
                return page(items, q);
            }
            case "member/deletetrackcomment": {
                Member m = auth(q);
                Object refusal = ownComment(m, (int) num(q, "commentId"));
                if (refusal != null)
                    return refusal;
                act.comments.remove(comment((int) num(q, "commentId")));
                return done("Yorumunuz silindi.");
            }
            case "page/getgeneralinfo":
            case "page/gettermsofuse": {
                Page p = pages.get(route.equals("page/getgeneralinfo") ? "GetGeneralInfo" : "GetTermsOfUse");
                try {
                    return ok(map("Name", p.name, "Content", new String(Files.readAllBytes(new File(dir, p.file).toPath()), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            case "category/getcategories":
                return page(categories.stream().map(c -> map("CategoryId", c.id, "CategoryName", c.name,
                        "CategoryIcon", img(base, c.icon), "CategoryBackgroundImage", img(base, c.background),
                        "CategoryDescription", c.description,
                        "CategoryTrackCount", tracks.stream().filter(t -> t.categoryId == c.id).count(),
                        "CategoryVisitCount", act.visits.stream().filter(v -> track(v.trackId) != null
                                && track(v.trackId).categoryId == c.id).count())).collect(Collectors.toList()), q);
            case "track/gettracks": {
                long categoryId = num(q, "categoryId");
                String text = empty(str(q, "searchText")) ? null : str(q, "searchText").trim().toLowerCase(TR);
                return page(tracks.stream().filter(t -> (categoryId <= 0 || t.categoryId == categoryId)
                        && (text == null || t.name.toLowerCase(TR).contains(text) || t.info.toLowerCase(TR).contains(text)))
                        .map(t -> track(t, null, base)).collect(Collectors.toList()), q);
            }
            case "track/gettrack": {
                Trk t = track((int) num(q, "trackId"));
                if (t == null)
                    return fail(404, "Parkur bulunamadı.");
                return ok(track(t, tokens.get(str(q, "token")), base));
            }
            case "track/gettracksforagumentedreality": {
                long categoryId = num(q, "categoryId");
                return ok(tracks.stream().filter(t -> categoryId <= 0 || t.categoryId == categoryId).map(t -> map(
                        "TrackId", t.id, "TrackName", t.name, "TrackImage", img(base, t.image), "TrackLatitude", t.lat,
                        "TrackLongitude", t.lon, "CategoryIcon", img(base, category(t.categoryId).icon),
                        "CategoryARIcon", img(base, category(t.categoryId).arIcon))).collect(Collectors.toList()));
            }
            case "track/gettrackcomments": {
                int trackId = (int) num(q, "trackId");
                if (track(trackId) == null)
                    return fail(404, "Parkur bulunamadı.");
                return page(newestFirst(act.comments.stream().filter(c -> c.trackId == trackId), c -> c.time, c -> c.id)
                        .stream().map(c -> comment(c, base)).collect(Collectors.toList()), q);
            }
            case "track/addtrackcomment": {
                Member m = auth(q);
                Trk t = track((int) num(q, "trackId"));
                if (t == null)
                    return fail(404, "Parkur bulunamadı.");
                if (empty(str(q, "comment")))
                    return fail(400, "Yorum boş olamaz.");
                Cmt c = new Cmt();
                c.id = act.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                c.trackId = t.id;
                c.memberId = m.id;
                c.text = str(q, "comment").trim();
                c.time = now();
                act.comments.add(c);
                return ok(comment(c, base));
            }
            case "track/updatetrackcomment": {
                Member m = auth(q);
                Object refusal = ownComment(m, (int) num(q, "commentId"));
                if (refusal != null)
                    return refusal;
                if (empty(str(q, "comment")))
                    return fail(400, "Yorum boş olamaz.");
                Cmt c = comment((int) num(q, "commentId"));
                c.text = str(q, "comment").trim();
                return ok(comment(c, base));
            }
            case "track/addtrackpoint": {
                Member m = auth(q);
                Trk t = track((int) num(q, "trackId"));
                if (t == null)
                    return fail(404, "Parkur bulunamadı.");
                int point = (int) num(q, "point");
                if (point < 1 || point > 5)
                    return fail(400, "Puan 1 ile 5 arasında olmalıdır.");
                act.points.removeIf(p -> p.memberId.equals(m.id) && p.trackId == t.id);
                Pt p = new Pt();
                p.memberId = m.id;
                p.trackId = t.id;
                p.point = point;
                act.points.add(p);
                return ok(map("Point", average(t.id)));
            }
            case "photoalbum/getalbumfiles": {
                int albumId = (int) num(q, "albumId");
                Album album = albums.stream().filter(a -> a.id == albumId).findFirst().orElse(null);
                return page(album == null ? new ArrayList<>() : album.photos.stream().map(p -> map("AlbumName", album.name,
                        "Title", p.title, "File", img(base, p.file))).collect(Collectors.toList()), q);
            }
            default:
                throw new HttpError(404, "Bilinmeyen servis: api/" + route);
        }
    }

    private String newToken(Member m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m);
        return token;
    }

    private Member byEmail(String email) {
        return empty(email) ? null : members.stream().filter(m -> m.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Trk track(int id) {
        return tracks.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    private Cat category(int id) {
        return categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Cmt comment(int id) {
        return act.comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private static Mark mark(List<Mark> list, Member m, int trackId) {
        return list.stream().filter(x -> x.memberId.equals(m.id) && x.trackId == trackId).findFirst().orElse(null);
    }

    private Object ownComment(Member m, int commentId) {
        Cmt c = comment(commentId);
        if (c == null)
            return fail(404, "Yorum bulunamadı.");
        if (!c.memberId.equals(m.id))
            return fail(403, "Yalnızca kendi yorumlarınızı değiştirebilirsiniz.");
        return null;
    }

    private static <T> List<T> newestFirst(Stream<T> items, Function<T, String> time, ToLongFunction<T> id) {
        return items.sorted(Comparator.comparing((T x) -> when(time.apply(x))).thenComparingLong(id).reversed())
                .collect(Collectors.toList());
    }

    private float average(int trackId) {
        return (float) act.points.stream().filter(p -> p.trackId == trackId).mapToInt(p -> p.point).average().orElse(0);
    }

    /** An image file name from the data becomes a URL on this server; anything else is kept as sent. */
    private String img(String base, String name) {
        if (name != null && (uploads.containsKey(name) || SAFE_NAME.matcher(name).matches() && new File(dir, "images/" + name).isFile()))
            return base + "/files/images/" + name;
        return name;
    }

    private Map<String, Object> profile(Member m, String token, JsonObject q, String base) {
        return map("Id", m.id, "ApplicationId", str(q, "applicationId"), "Email", m.email, "Name", m.name,
                "Surname", m.surname, "Gender", m.gender, "ProfileImage", img(base, m.profileImage), "Age", m.age,
                "Token", token);
    }

    private Map<String, Object> comment(Cmt c, String base) {
        Member m = members.stream().filter(x -> x.id.equals(c.memberId)).findFirst().orElse(new Member());
        return map("CommentId", c.id, "CommentText", c.text, "CommentTime", c.time, "MemberName", m.name,
                "MemberSurname", m.surname, "MemberProfileImage", img(base, m.profileImage), "MemberId", c.memberId);
    }

    /** A track as the app reads it; member (may be null) decides IsFavorite, IsVisited and MemberPoint. */
    private Map<String, Object> track(Trk t, Member member, String base) {
        Predicate<Mark> own = x -> member != null && x.memberId.equals(member.id) && x.trackId == t.id;
        return map("TrackId", t.id, "TrackName", t.name, "TrackImage", img(base, t.image),
                "IsFavorite", act.favorites.stream().anyMatch(own), "IsVisited", act.visits.stream().anyMatch(own),
                "CategoryId", t.categoryId, "CategoryName", category(t.categoryId).name,
                "TrackMemberPoint", average(t.id), "GraphicFile", t.graph == null ? null : base + "/files/graph/" + t.id + ".png",
                "TrackInformationText", t.info, "TrackDistance", t.distance, "TrackTime", t.time,
                "TrackSuitableSeason", t.season, "TrackWaterStatus", t.water, "TrackTotalAscent", t.ascent,
                "TrackTotalDescent", t.descent, "TrackMinElevation", t.minElevation, "TrackMaxElevation", t.maxElevation,
                "WeatherUrl", base + "/files/weather/" + t.id + ".html",
                "DirectionFile", t.route == null ? null : base + "/files/routes/" + t.id + ".zip",
                "TrackLatitude", t.lat, "TrackLongitude", t.lon, "TrackFinishLatitude", t.finishLat,
                "TrackFinishLongitude", t.finishLon, "TrackStructure", t.structure,
                "TrackVisitCount", act.visits.stream().filter(v -> v.trackId == t.id).count(),
                "TrackPhotoAlbumId", t.photoAlbumId, "TrackVideoAlbumId", t.videoAlbumId,
                "MemberPoint", member == null ? 0 : act.points.stream().filter(p -> p.memberId.equals(member.id)
                        && p.trackId == t.id).mapToInt(p -> p.point).findFirst().orElse(0));
    }

    // ---- files ----

    private void file(HttpExchange ex, String path, String base) throws IOException {
        Matcher m = Pattern.compile("(images|graph|weather|routes)/([A-Za-z0-9._-]+)").matcher(path);
        if (!m.matches())
            throw new HttpError(404, "Dosya bulunamadı: " + path);
        String name = m.group(2);
        if (m.group(1).equals("images") && uploads.containsKey(name)) {
            send(ex, 200, "image/png", uploads.get(name));
            return;
        }
        if (m.group(1).equals("images")) {
            File f = new File(dir, "images/" + name);
            if (!f.isFile())
                throw new HttpError(404, "Dosya bulunamadı: " + path);
            send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            return;
        }
        Matcher id = Pattern.compile("(\\d+)\\.(png|html|zip)").matcher(name);
        Trk t = id.matches() ? track(Integer.parseInt(id.group(1))) : null;
        if (t == null)
            throw new HttpError(404, "Parkur bulunamadı: " + path);
        switch (m.group(1) + "." + id.group(2)) {
            case "graph.png":
                if (t.graph == null)
                    throw new HttpError(404, "Parkurun grafiği yok: " + path);
                send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "images/" + t.graph).toPath()));
                break;
            case "weather.html":
                send(ex, 200, "text/html; charset=utf-8", weather(t).getBytes(StandardCharsets.UTF_8));
                break;
            case "routes.zip":
                if (t.route == null)
                    throw new HttpError(404, "Parkurun rotası yok: " + path);
                send(ex, 200, "application/zip", routeZip(t));
                break;
            default:
                throw new HttpError(404, "Dosya bulunamadı: " + path);
        }
    }

    /** The route archive: the KML as doc.kml plus every relative icon href it names. */
    private byte[] routeZip(Trk t) throws IOException {
        File kml = new File(dir, "routes/" + t.route);
        String text = new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            Matcher href = Pattern.compile("<href>\\s*([^<\\s]+)\\s*</href>").matcher(text);
            List<String> added = new ArrayList<>();
            while (href.find()) {
                String icon = href.group(1);
                if (icon.contains("://") || icon.contains("..") || added.contains(icon))
                    continue;
                added.add(icon);
                zip.putNextEntry(new ZipEntry(icon));
                zip.write(Files.readAllBytes(new File(kml.getParentFile(), icon).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A small weather page for the track's place and height (air cools about 0.65 °C per 100 m). */
    private String weather(Trk t) {
        int min = Integer.parseInt(t.minElevation.replaceAll("\\D", ""));
        int max = Integer.parseInt(t.maxElevation.replaceAll("\\D", ""));
        return String.format(Locale.ROOT, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%1$s - Hava Durumu</title></head>"
                        + "<body><h2>%1$s</h2><p>%2$s</p><p>Konum: %3$.4f, %4$.4f</p><p>Yükseklik: %5$s - %6$s</p>"
                        + "<p>En yüksek noktada hava, en alçak noktaya göre yaklaşık %7$.1f °C daha serindir.</p>"
                        + "<p>Uygun mevsim: %8$s</p><p>Su durumu: %9$s</p></body></html>",
                t.name, category(t.categoryId).name, t.lat, t.lon, t.minElevation, t.maxElevation,
                (max - min) * 0.0065, t.season, t.water);
    }
}
