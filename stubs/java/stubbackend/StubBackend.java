// Stand-in for the app's backend API server, which can't be had here: a small working replacement
// built on the JDK's com.sun.net.httpserver and Gson, its state held in memory (one JsonObject tree)
// and seeded from stubs/backend-data.json.
//
// Every endpoint of com.valrador.his.Urls is served under /api/ as a POST with a JSON body (the keys
// the Mode classes post); common/uploadImgs takes multipart/form-data with the file part "pic", and
// stored uploads are served back at GET /files/<name>. Every API reply is HTTP 200 with the body
// {"code":200,"msg":"...","data":...} or {"code":4xx,"msg":"why"}: the app reads only the body's code,
// and OkGo's stand-in treats a non-2xx HTTP status as a failure without a body.
//
// SMS codes: guard/getphoneCode issues a random 6-digit code, prints it (the SMS stand-in) and keeps
// it as the phone's current code until a new one is issued; register, login and changePwd need it
// and do not consume it. The region of each phone's last code request is kept in state's smsRegions.
//
// Numbers used: guard status 1 profile to complete, 2 under review, 3 rejected, 4 approved; guard
// type 2 guard, 3 shop guard, cars are type 4 on the map; online 1 on, 2 off; order status 1 pending,
// 2 in progress, 3 done, 4 special duty, 5 rejected; clockIn type 1 start, 2 end.
//
// Run: java -cp <classes>:<gson.jar> stubbackend.StubBackend [port=8080] [data=stubs/backend-data.json]
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Keeps a single mutable JSON tree plus maps of SMS codes and file bytes, and every request goes
 * through handle: GET /files/ reads the byte map, common/uploadImgs splits the multipart body
 * outside the lock and then stores the picture under a numbered name, and any other /api/ route is
 * parsed and then dispatched by route (or im, for rongyun/) while holding the instance lock, so
 * one call at a time reads and changes the tree. Endpoint methods refuse input by throwing Fail,
 * which handle turns into a code/msg body, while any other RuntimeException becomes a code 500
 * body. New records take one more than the highest id already in their list. reset, smsCode and
 * state share the same lock, and reset rebuilds the tree, codes and pictures from the data file,
 * so tests can restore the seed between runs.
 */
public class StubBackend {

    private static final String DEFAULT_DATA = "stubs/backend-data.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] STATUS_MSG = {"", "Please complete your profile", "Under review", "Rejected", "Approved"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String dataFile;
    private final Random random = new Random();
    private JsonObject state;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int uploadSeq;

    /** A refused request: its body code and msg. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubBackend(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port), seeded from stubs/backend-data.json. */
    public static StubBackend start(int port) {
        return start(port, DEFAULT_DATA);
    }

    private static StubBackend start(int port, String dataFile) {
        try {
            return new StubBackend(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stub backend could not start: " + e, e);
        }
    }

    public static void main(String[] args) {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Stub backend running; start the app with -DurlHand=" + backend.urlHand());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String urlHand() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Reloads the seed data, forgets SMS codes and uploads, and regenerates the seed pictures. */
    public synchronized void reset() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub backend data file unreadable: " + dataFile, e);
        }
        text = text.replace("${base}", "http://127.0.0.1:" + port()).replace("${today}", LocalDate.now().toString());
        state = JsonParser.parseString(text).getAsJsonObject();
        codes.clear();
        files.clear();
        uploadSeq = 0;
        Matcher m = Pattern.compile("/files/([A-Za-z0-9_.-]+\\.png)\"").matcher(text);
        while (m.find()) {
            files.put(m.group(1), picture(m.group(1)));
        }
    }

    /** The last SMS code issued for tel, or null. */
    public synchronized String smsCode(String tel) {
        return codes.get(tel);
    }

    /** A copy of the whole state tree (guards, cars, orders, clockIns, patrols, groups, ...). */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            JsonObject reply;
            try {
                if (!path.startsWith("/api/")) throw new Fail(404, "No such path: " + path);
                if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "Use POST for " + path);
                String route = path.substring("/api/".length());
                if (route.equals("common/uploadImgs")) {
                    reply = upload(ex, body);
                } else {
                    JsonObject req = parse(body);
                    synchronized (this) {
                        reply = route(route, req);
                    }
                }
            } catch (Fail f) {
                reply = new JsonObject();
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    ("{\"code\":500,\"msg\":\"Server error: " + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new Fail(400, "The request body must be a JSON object");
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail(400, "The request body is not valid JSON");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("No such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", bytes);
    }

    /** A 64x64 picture in a colour taken from the name, for the seed data's file URLs. */
    private static byte[] picture(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** common/uploadImgs: multipart/form-data, file part "pic"; replies data.url = [its URL]. */
    private JsonObject upload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.toLowerCase().startsWith("multipart/form-data") || !b.find())
            throw new Fail(400, "Send the picture as multipart/form-data");
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] pic = null;
        String filename = "";
        for (int at = indexOf(body, delim, 0); at >= 0; ) {
            int headStart = at + delim.length + 2;
            int next = indexOf(body, delim, headStart);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (Pattern.compile("[ ;]name=\"pic\"").matcher(head).find()) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                filename = f.find() ? f.group(1) : "";
                pic = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            }
            at = next;
        }
        if (pic == null || pic.length == 0) throw new Fail(400, "No picture: the file part \"pic\" is missing or empty");
        Matcher e = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(filename);
        String host = ex.getRequestHeaders().getFirst("Host");
        String url;
        synchronized (this) {
            String name = "u" + (++uploadSeq) + (e.find() ? "." + e.group(1).toLowerCase() : ".bin");
            files.put(name, pic);
            url = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/files/" + name;
        }
        JsonArray urls = new JsonArray();
        urls.add(url);
        return ok("Upload successful", obj("url", urls));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- small JSON helpers ----

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** An object from key/value pairs; values become JSON through Gson. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** A new object with the given keys of src (a missing key becomes ""). */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, src.has(k) && !src.get(k).isJsonNull() ? src.get(k).deepCopy() : GSON.toJsonTree(""));
        }
        return o;
    }

    private static int num(JsonObject req, String key) {
        if (!req.has(key) || req.get(key).isJsonNull()) throw new Fail(400, key + " is required");
        try {
            return req.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Fail(400, key + " must be a whole number");
        }
    }

    /** A string value, "" when missing or null. */
    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject req, String key, String msg) {
        String s = str(req, key).trim();
        if (s.isEmpty()) throw new Fail(400, msg);
        return s;
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private JsonArray list(String name) {
        return state.getAsJsonArray(name);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byId(String list, int id, String what) {
        JsonObject o = find(list, "id", String.valueOf(id));
        if (o == null) throw new Fail(404, "No " + what + " with id " + id);
        return o;
    }

    private JsonObject guard(int id) {
        return byId("guards", id, "guard");
    }

    private static int nextId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, i(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** The car a guard belongs to, or null. */
    private JsonObject carOf(int guardId) {
        for (JsonElement c : list("cars")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("guards")) {
                if (g.getAsInt() == guardId) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The car's guards as GuardListBean / GuardBean entries. */
    private JsonArray carGuards(int carId) {
        JsonArray out = new JsonArray();
        JsonObject car = find("cars", "id", String.valueOf(carId));
        if (car != null) {
            for (JsonElement g : car.getAsJsonArray("guards")) {
                out.add(pick(guard(g.getAsInt()), "avatar", "username", "gender", "idCode", "im_id"));
            }
        }
        return out;
    }

    private JsonObject specOrder(int uid) {
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "uid") == uid && i(o, "status") == 4) {
                return o;
            }
        }
        return null;
    }

    private JsonObject clockInToday(int uid) {
        String today = LocalDate.now().toString();
        for (JsonElement e : list("clockIns")) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "uid") == uid && today.equals(str(c, "date"))) {
                return c;
            }
        }
        return null;
    }

    private int patrolsToday(int uid, int gid) {
        int n = 0;
        String today = LocalDate.now().toString();
        for (JsonElement e : list("patrols")) {
            JsonObject p = e.getAsJsonObject();
            if (i(p, "uid") == uid && (gid < 0 || i(p, "gid") == gid) && today.equals(str(p, "date"))) {
                n++;
            }
        }
        return n;
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    private JsonObject group(String id) {
        JsonObject g = state.getAsJsonObject("groups").getAsJsonObject(id);
        if (g == null) throw new Fail(404, "No group with id " + id);
        return g;
    }

    private static boolean hasMember(JsonObject group, String imId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsString().equals(imId)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the non-empty IM ids of members (a JSON array, null entries skipped) to the group. */
    private static void addMembers(JsonObject group, JsonElement members) {
        if (members != null && members.isJsonArray()) {
            for (JsonElement m : members.getAsJsonArray()) {
                if (!m.isJsonNull() && !m.getAsString().isEmpty() && !hasMember(group, m.getAsString())) {
                    group.getAsJsonArray("members").add(m.getAsString());
                }
            }
        }
    }

    private void checkCode(String tel, JsonObject req) {
        String code = codes.get(tel);
        if (code == null || !code.equals(str(req, "code").trim())) throw new Fail(401, "Wrong verification code");
    }

    // ---- the API ----

    private JsonObject route(String route, JsonObject req) {
        switch (route) {
            case "guard/getphoneCode": {
                String tel = need(req, "tel", "Please enter your phone number");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                if (!state.has("smsRegions")) state.add("smsRegions", new JsonObject());
                state.getAsJsonObject("smsRegions").addProperty(tel, str(req, "region"));
                System.out.println("SMS code for " + tel + " (" + str(req, "region") + "): " + code);
                return ok("Verification code sent", null);
            }
            case "guard/register": {
                String tel = need(req, "tel", "Please enter your phone number");
                String password = need(req, "password", "Please enter a password");
                if (find("guards", "tel", tel) != null) throw new Fail(409, "This phone number is already registered");
                checkCode(tel, req);
                int id = nextId(list("guards"));
                JsonObject g = obj("id", id, "tel", tel, "password", password, "region", str(req, "region"),
                        "status", 1, "type", 2, "isSpec", false, "online", 2, "username", "", "gender", 0,
                        "idCode", "", "info", "", "avatar", str(state, "defaultAvatar"), "im_id", "guard" + id,
                        "shopName", "", "address", "", "fullAddress", "", "lat", "", "lng", "",
                        "driverLicenseFront", "", "driverLicenseBehind", "", "safetyLicenseFront", "",
                        "safetyLicenseBehind", "", "patrol", new JsonArray());
                list("guards").add(g);
                return ok("Registration successful", null);
            }
            case "guard/login": {
                String tel = need(req, "tel", "Please enter your phone number");
                JsonObject g = find("guards", "tel", tel);
                if (g == null) throw new Fail(404, "No account for this phone number");
                checkCode(tel, req);
                if (!str(g, "password").equals(str(req, "password"))) throw new Fail(401, "Wrong password");
                return ok("Login successful", obj("id", i(g, "id"), "status", i(g, "status"),
                        "statusMsg", statusMsg(g), "im_id", str(g, "im_id")));
            }
            case "guard/changePwd": {
                String tel = need(req, "tel", "Please enter your phone number");
                JsonObject g = find("guards", "tel", tel);
                if (g == null) throw new Fail(404, "No account for this phone number");
                checkCode(tel, req);
                g.addProperty("password", need(req, "password", "Please enter a new password"));
                return ok("Password changed", null);
            }
            case "guard/postGuardInfo": {
                JsonObject g = guard(num(req, "id"));
                String[] pics = {"driverLicenseFront", "driverLicenseBehind", "safetyLicenseFront", "safetyLicenseBehind"};
                need(req, "username", "Please enter your name");
                need(req, "idCode", "Please enter your ID number");
                for (String p : pics) {
                    need(req, p, "Please upload all four licence pictures");
                }
                g.addProperty("gender", num(req, "gender"));
                for (String k : new String[]{"username", "idCode", "info", pics[0], pics[1], pics[2], pics[3]}) {
                    g.addProperty(k, str(req, k).trim());
                }
                g.addProperty("status", 2);
                g.remove("reviewNote");
                return ok("Profile submitted for review", null);
            }
            case "guard/getCheckInfo": {
                JsonObject g = guard(num(req, "id"));
                JsonObject d = pick(g, "status", "statusMsg", "username", "gender", "idCode", "info",
                        "driverLicenseFront", "driverLicenseBehind", "safetyLicenseFront", "safetyLicenseBehind");
                d.addProperty("statusMsg", statusMsg(g));
                return ok("OK", d);
            }
            case "guard/online": {
                JsonObject g = guard(num(req, "id"));
                if (req.has("online") && !req.get("online").isJsonNull()) {
                    int online = num(req, "online");
                    if (online != 1 && online != 2) throw new Fail(400, "online must be 1 (online) or 2 (offline)");
                    g.addProperty("online", online);
                    return ok(online == 1 ? "You are online" : "You are offline", obj("online", online));
                }
                return ok("OK", obj("online", i(g, "online")));
            }
            case "guard/getGuardInfo": {
                int id = num(req, "id");
                JsonObject g = guard(id);
                JsonObject car = carOf(id);
                JsonArray ims = new JsonArray();
                for (JsonElement m : carGuards(car == null ? 0 : i(car, "id"))) {
                    ims.add(m.getAsJsonObject().get("im_id"));
                }
                return ok("OK", obj("username", str(g, "username"), "avatar", str(g, "avatar"),
                        "group_id", car == null ? 0 : i(car, "id"), "group_ims", ims));
            }
            case "guard/userInfo": {
                JsonObject g = guard(num(req, "uid"));
                JsonObject d = pick(g, "avatar", "username", "type", "shopName", "fullAddress", "im_id");
                d.addProperty("relAddress", str(g, "address"));
                return ok("OK", d);
            }
            case "user/guardInfo": {
                JsonObject car = byId("cars", num(req, "id"), "car");
                return ok("OK", obj("groupId", i(car, "id"), "guardList", carGuards(i(car, "id"))));
            }
            case "guard/usersPosition": {
                int uid = num(req, "uid");
                JsonArray out = new JsonArray();
                for (JsonElement e : list("guards")) {
                    JsonObject g = e.getAsJsonObject();
                    if (i(g, "status") == 4 && i(g, "id") != uid && !str(g, "lat").isEmpty() && !str(g, "lng").isEmpty()) {
                        out.add(pick(g, "id", "type", "lat", "lng"));
                    }
                }
                for (JsonElement e : list("cars")) {
                    JsonObject c = pick(e.getAsJsonObject(), "id", "lat", "lng");
                    c.addProperty("type", 4);
                    out.add(c);
                }
                return ok("OK", out);
            }
            case "guard/isSpec":
                return ok("OK", obj("isSpec", guard(num(req, "uid")).get("isSpec").getAsBoolean()));
            case "common/changePosition": {
                JsonObject g = guard(num(req, "id"));
                String lat = need(req, "lat", "lat is required"), lng = need(req, "lng", "lng is required");
                try {
                    Double.parseDouble(lat);
                    Double.parseDouble(lng);
                } catch (NumberFormatException e) {
                    throw new Fail(400, "lat and lng must be decimal numbers");
                }
                g.addProperty("lat", lat);
                g.addProperty("lng", lng);
                if (req.has("address")) {
                    g.addProperty("address", str(req, "address"));
                }
                return ok("Position updated", null);
            }
            case "guard/changeAvatar":
                guard(num(req, "id")).addProperty("avatar", need(req, "avatar", "avatar is required"));
                return ok("Avatar changed", null);
            case "common/about": {
                String id = String.valueOf(num(req, "id"));
                if (!state.getAsJsonObject("about").has(id)) throw new Fail(404, "No about text with id " + id);
                return ok("OK", obj("content", state.getAsJsonObject("about").get(id).getAsString()));
            }
            case "guard/suggestion": {
                int uid = num(req, "uid");
                guard(uid);
                String content = need(req, "content", "Please enter your feedback");
                list("suggestions").add(obj("uid", uid, "content", content, "createTime", now("yyyy-MM-dd HH:mm")));
                return ok("Thank you for your feedback", null);
            }
            case "guard/orders":
                return orders(req);
            case "user/orderDetail": {
                JsonObject o = byId("orders", num(req, "orderId"), "order");
                return ok("OK", obj("info", pick(o, "groupId", "status", "username", "tel", "level", "orderNo",
                        "content", "startTime"), "guard", carGuards(i(o, "groupId"))));
            }
            case "guard/changeOrder": {
                JsonObject o = byId("orders", num(req, "orderId"), "order");
                int from = i(o, "status"), to = num(req, "status");
                if (!(from == 1 && (to == 2 || to == 5)) && !(from == 2 && to == 3))
                    throw new Fail(409, "Order " + i(o, "id") + " is in status " + from + " and cannot change to " + to);
                o.addProperty("status", to);
                return ok(to == 2 ? "Order accepted" : to == 5 ? "Order rejected" : "Order completed", null);
            }
            case "guard/clockIn":
                return clockIn(req);
            case "guard/clockInRecord": {
                int uid = num(req, "uid");
                guard(uid);
                JsonObject spec = specOrder(uid);
                JsonArray out = new JsonArray();
                for (JsonElement e : list("clockIns")) {
                    JsonObject c = e.getAsJsonObject();
                    if (i(c, "uid") == uid) {
                        out.add(obj("createTime", str(c, "date"),
                                "shouldStart", spec == null ? "" : str(spec, "startTime"),
                                "shouldEnd", spec == null ? "" : str(spec, "endTime"),
                                "startTime", str(c, "startTime"), "endTime", str(c, "endTime")));
                    }
                }
                return ok("OK", out);
            }
            case "guard/patrol": {
                int uid = num(req, "uid");
                JsonArray targets = guard(uid).getAsJsonArray("patrol"), out = new JsonArray();
                for (JsonElement t : targets) {
                    JsonObject g = guard(t.getAsInt()), e = pick(g, "id", "avatar", "username", "address", "fullAddress", "im_id");
                    e.addProperty("count", patrolsToday(uid, i(g, "id")));
                    out.add(e);
                }
                return ok("OK", obj("count", 2 * targets.size(), "complete", patrolsToday(uid, -1), "usersAndcount", out));
            }
            case "guard/postPatrol": {
                // The app posts the patrolled guard as uid and the patrolling (signed-in) guard as gid.
                int uid = num(req, "gid"), gid = num(req, "uid");
                JsonArray targets = guard(uid).getAsJsonArray("patrol");
                String content = need(req, "content", "Please describe the patrol");
                if (!targets.contains(GSON.toJsonTree(gid))) throw new Fail(400, "Guard " + gid + " is not on your patrol list");
                if (patrolsToday(uid, gid) >= 2) throw new Fail(409, "Guard " + gid + " has already been patrolled twice today");
                JsonElement imgs = req.get("imgs");
                list("patrols").add(obj("uid", uid, "gid", gid, "content", content,
                        "imgs", imgs != null && imgs.isJsonArray() ? imgs : new JsonArray(),
                        "date", LocalDate.now().toString(), "time", now("HH:mm")));
                return ok("Patrol submitted", null);
            }
            case "common/systemList": {
                int type = num(req, "type");
                JsonArray out = new JsonArray();
                for (JsonElement e : list("messages")) {
                    if (i(e.getAsJsonObject(), "type") == type) {
                        out.add(pick(e.getAsJsonObject(), "id", "desc", "createTime", "content"));
                    }
                }
                return ok("OK", out);
            }
            case "common/systemDetail":
                return ok("OK", pick(byId("messages", num(req, "id"), "message"), "desc", "createTime", "content"));
            default:
                if (route.startsWith("rongyun/")) {
                    return im(route.substring("rongyun/".length()), req);
                }
                throw new Fail(404, "No such endpoint: /api/" + route);
        }
    }

    private String statusMsg(JsonObject g) {
        int st = i(g, "status");
        String msg = st >= 1 && st <= 4 ? STATUS_MSG[st] : "Unknown status";
        return st == 3 && !str(g, "reviewNote").isEmpty() ? msg + ": " + str(g, "reviewNote") : msg;
    }

    /** guard/orders: status 1, 2, 3 list the user's orders; 4 is the single special-duty order. */
    private JsonObject orders(JsonObject req) {
        int uid = num(req, "uid"), status = num(req, "status");
        guard(uid);
        if (status == 4) {
            JsonObject o = specOrder(uid);
            if (o == null) throw new Fail(404, "No special-duty order for guard " + uid);
            JsonObject d = pick(o, "avatar", "username", "startDay", "endDay", "startTime", "endTime", "duration", "address");
            JsonObject c = clockInToday(uid);
            d.addProperty("clockInStart", c == null ? "" : str(c, "startTime"));
            d.addProperty("clockInEnd", c == null ? "" : str(c, "endTime"));
            return ok("OK", d);
        }
        if (status < 1 || status > 3) throw new Fail(400, "status must be 1, 2, 3 or 4");
        JsonArray out = new JsonArray();
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "uid") == uid && i(o, "status") == status) {
                JsonObject r = pick(o, "id", "avatar", "username", "createTime", "content", "realAddress", "lat", "lng", "im_id");
                r.addProperty("type", status);
                out.add(r);
            }
        }
        return ok("OK", out);
    }

    /** guard/clockIn: type 1 start, 2 end; each once a day; end needs start; needs a special-duty order. */
    private JsonObject clockIn(JsonObject req) {
        int uid = num(req, "uid"), type = num(req, "type");
        guard(uid);
        if (type != 1 && type != 2) throw new Fail(400, "type must be 1 (start) or 2 (end)");
        if (specOrder(uid) == null) throw new Fail(404, "No special-duty order to clock in for");
        JsonObject c = clockInToday(uid);
        if (type == 1) {
            if (c != null) throw new Fail(409, "Already clocked in today at " + str(c, "startTime"));
            list("clockIns").add(obj("uid", uid, "date", LocalDate.now().toString(), "startTime", now("HH:mm"), "endTime", ""));
            return ok("Clocked in", null);
        }
        if (c == null) throw new Fail(409, "Clock in at the start first");
        if (!str(c, "endTime").isEmpty()) throw new Fail(409, "Already clocked out today at " + str(c, "endTime"));
        c.addProperty("endTime", now("HH:mm"));
        return ok("Clocked out", null);
    }

    /** rongyun/*: the IM user and group calls. Group ids are strings; members are IM ids. */
    private JsonObject im(String call, JsonObject req) {
        JsonObject groups = state.getAsJsonObject("groups");
        switch (call) {
            case "userRegister": {
                String id = need(req, "id", "id (the IM id) is required");
                state.getAsJsonObject("imUsers").add(id, obj("id", id, "name", str(req, "name"), "avatar", str(req, "avatar")));
                return ok("OK", obj("token", "stub-token:" + id));
            }
            case "userInfo": {
                String id = need(req, "userId", "userId is required");
                JsonObject u = state.getAsJsonObject("imUsers").getAsJsonObject(id);
                JsonObject g = find("guards", "im_id", id);
                if (u == null && g == null) throw new Fail(404, "No IM user with id " + id);
                return ok("OK", u != null ? u.deepCopy() : obj("id", id, "name", str(g, "username"), "avatar", str(g, "avatar")));
            }
            case "userGroupIf": {
                String id = str(req, "groupId"), imId = str(req, "imId");
                JsonObject g = groups.getAsJsonObject(id);
                // Without an imId only the group's existence counts, so the app's check/create loop ends.
                return ok("OK", GSON.toJsonTree(g != null && (imId.isEmpty() || hasMember(g, imId)) ? id : ""));
            }
            case "userGroupCreate": {
                String id = need(req, "id", "id (the group id) is required");
                JsonObject g = groups.getAsJsonObject(id);
                boolean created = g == null;
                if (created) {
                    g = obj("id", id, "name", str(req, "name"), "members", new JsonArray());
                    groups.add(id, g);
                }
                addMembers(g, req.get("members"));
                JsonArray me = new JsonArray();
                me.add(req.get("imId"));
                addMembers(g, me);
                return ok(created ? "Group created" : "Group updated", null);
            }
            case "groupCreate": {
                String id = need(req, "id", "id (the group id) is required");
                if (groups.has(id)) throw new Fail(409, "Group " + id + " already exists");
                JsonObject g = obj("id", id, "name", str(req, "name"), "members", new JsonArray());
                addMembers(g, req.get("members"));
                groups.add(id, g);
                return ok("Group created", null);
            }
            case "groupGet": {
                JsonArray out = new JsonArray();
                for (JsonElement m : group(need(req, "id", "id (the group id) is required")).getAsJsonArray("members")) {
                    out.add(obj("id", m.getAsString()));
                }
                return ok("OK", out);
            }
            case "groupQuit":
            case "groupDismiss": {
                String id = need(req, "id", "id (the group id) is required"), member = str(req, "member");
                JsonObject g = group(id);
                if (!hasMember(g, member)) throw new Fail(403, member + " is not a member of group " + id);
                if (call.equals("groupDismiss")) {
                    groups.remove(id);
                    return ok("Group dismissed", null);
                }
                g.getAsJsonArray("members").remove(GSON.toJsonTree(member));
                return ok("Left the group", null);
            }
            default:
                throw new Fail(404, "No such endpoint: /api/rongyun/" + call);
        }
    }
}
