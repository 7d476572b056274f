/*
 * Stand-in for the cloud account portal: a small in-memory server (JDK HttpServer) that answers the
 * actions the app's ServerApi and NotificationApi send, with the JSON names its response classes read
 * (see the README). Accounts, cameras and notifications are seeded from a JSON data file
 * (stubs/standin/portal-data.json); changes live until the server stops.
 *
 * Run: java -cp <classes and gson> standin.PortalServer [port] [data file]
 * The app reaches it through AppConstants' server settings (telvelia.portal.url / telvelia.portal.port).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PortalServer {
    private final HttpServer server;
    private final JsonObject data;
    /** Cookie value (connect.sid=...) to account. */
    private final Map<String, JsonObject> sessions = new HashMap<>();

    public PortalServer(int port, Reader dataFile) throws IOException {
        data = JsonParser.parseReader(dataFile).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static PortalServer start(int port, String dataPath) throws IOException {
        PortalServer p;
        try (Reader r = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            p = new PortalServer(port, r);
        }
        p.server.start();
        return p;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("telvelia.portal.port", 8080);
        String path = args.length > 1 ? args[1] : "stubs/standin/portal-data.json";
        PortalServer p = start(port, path);
        System.out.println("portal stand-in on http://127.0.0.1:" + p.getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/service")) {
                reply = service(ex, readBody(ex));
            } else if (path.startsWith("/client/")) {
                JsonObject account = sessions.get(cookie(ex));
                reply = account == null ? status("status", 11) : rest(ex, account, path);
            } else {
                send(ex, 404, new JsonObject());
                return;
            }
        } catch (RuntimeException e) {
            reply = status("Status", 1);
        }
        send(ex, 200, reply);
    }

    private JsonObject service(HttpExchange ex, JsonObject req) {
        String id = str(req, "ServiceID");
        if (id.equals("Login") || id.equals("LoginEx")) {
            JsonObject account = findAccount(str(req, "UserID"));
            JsonObject login;
            if (account == null) {
                login = status("Status", 212);
            } else if (!str(account, "Password").equals(str(req, "Password"))) {
                login = status("Status", 211);
            } else if (account.has("Activated") && !account.get("Activated").getAsBoolean()) {
                login = status("Status", 213);
            } else {
                String sid = "connect.sid=" + UUID.randomUUID();
                sessions.put(sid, account);
                ex.getResponseHeaders().add("Set-Cookie", sid + "; Path=/; HttpOnly");
                ex.getResponseHeaders().add("X-Csrf-Token", UUID.randomUUID().toString());
                ex.getResponseHeaders().add("X-Cors-Token", UUID.randomUUID().toString());
                login = status("Status", 0);
                login.addProperty("ServerTime", System.currentTimeMillis() / 1000);
                JsonObject log = new JsonObject();
                log.addProperty("Host", ex.getLocalAddress().getHostString() + ":" + getPort());
                login.add("LogServer", log);
            }
            if (id.equals("Login")) return login;
            JsonObject r = status("Status", login.get("Status").getAsInt());
            r.add("LoginResp", login);
            if (account != null && login.get("Status").getAsInt() == 0) {
                r.add("QueryAllCameraResp", cameras(account));
                r.add("GrantTokenResp", status("Status", 0));
            }
            return r;
        }
        if (id.equals("SignUp")) {
            if (findAccount(str(req, "UserID")) != null) return status("Status", 112);
            JsonObject account = new JsonObject();
            account.addProperty("UserID", str(req, "UserID"));
            account.addProperty("Password", str(req, "Password"));
            account.addProperty("Nickname", "");
            account.addProperty("Activated", false);
            account.add("Cameras", new JsonArray());
            data.getAsJsonArray("Accounts").add(account);
            return status("Status", 0);
        }
        if (id.equals("ForgetPassword") || id.equals("ResendActiveMail")) {
            JsonObject account = findAccount(str(req, "UserID"));
            if (account == null) return status("Status", 212);
            boolean activated = !account.has("Activated") || account.get("Activated").getAsBoolean();
            return status("Status", id.equals("ForgetPassword") && !activated ? 213 : 0);
        }
        if (id.equals("CompareAppVersion")) {
            JsonObject r = status("Status", 0);
            r.addProperty("UpgradeOption", compare(str(data, "AppVersion"), str(req, "CurrentVersion")) > 0 ? 1 : 0);
            return r;
        }
        if (id.startsWith("Set") && id.endsWith("Time") || id.equals("SetNVRChannelNum") || id.equals("SetNotifyInfo")) {
            return status("Status", 0);
        }
        JsonObject account = sessions.get(cookie(ex));
        if (account == null) return status("Status", 11);
        switch (id) {
            case "Logout":
                sessions.remove(cookie(ex));
                return status("Status", 0);
            case "QueryAllCamera":
                return cameras(account);
            case "GetNickname": {
                JsonObject r = status("Status", 0);
                r.addProperty("Nickname", str(account, "Nickname"));
                return r;
            }
            case "UpdateNickname": {
                account.addProperty("Nickname", str(req, "Nickname"));
                JsonObject r = status("Status", 0);
                r.addProperty("Nickname", str(account, "Nickname"));
                return r;
            }
            case "UpdatePwd":
                if (!str(account, "Password").equals(str(req, "OldPassword"))) return status("Status", 211);
                account.addProperty("Password", str(req, "NewPassword"));
                return status("Status", 0);
            case "DeleteAccount":
                if (!str(account, "Password").equals(str(req, "Password"))) return status("Status", 211);
                data.getAsJsonArray("Accounts").remove(account);
                sessions.values().removeIf(a -> a == account);
                return status("Status", 0);
            case "GetPrivacyAgreement": {
                JsonObject r = status("Status", 0);
                JsonObject p = account.has("Privacy") ? account.getAsJsonObject("Privacy") : new JsonObject();
                for (String k : new String[]{"ServicePolicy", "Diagnostic", "DataCollection"})
                    r.add(k, p.has(k) ? p.get(k) : new JsonObject().get(k));
                return r;
            }
            case "SetPrivacyAgreement": {
                JsonObject p = new JsonObject();
                for (String k : new String[]{"ServicePolicy", "Diagnostic", "DataCollection"})
                    if (req.has(k)) p.add(k, req.get(k));
                account.add("Privacy", p);
                return status("Status", 0);
            }
            case "UpdateDeviceName": {
                JsonObject cam = findCamera(account, str(req, "DeviceID"));
                if (cam == null) return status("Status", 312);
                cam.addProperty("Name", str(req, "DeviceName"));
                return status("Status", 0);
            }
            case "RemoveCamera":
            case "AddCamera":
            case "GetCameraStatus":
                return devices(account, id, req.getAsJsonArray("CameraInfo"));
            case "QueryUpgradeInfo": {
                JsonObject r = status("Status", 0);
                r.add("Entries", data.has("Firmware") ? data.get("Firmware") : new JsonArray());
                return r;
            }
            default:
                return status("Status", 1);
        }
    }

    private JsonObject cameras(JsonObject account) {
        JsonObject r = status("Status", 0);
        r.add("P2PServers", data.has("P2PServers") ? data.get("P2PServers") : new JsonArray());
        r.add("Cameras", account.getAsJsonArray("Cameras"));
        return r;
    }

    /** AddCamera takes devices from the data file's unclaimed ones; results use the app's substatus codes. */
    private JsonObject devices(JsonObject account, String id, JsonArray infos) {
        JsonArray out = new JsonArray();
        for (JsonElement e : infos) {
            String camId = str(e.getAsJsonObject(), "CameraID");
            JsonObject dev = new JsonObject();
            dev.addProperty("DeviceID", camId);
            JsonObject cam = findCamera(account, camId);
            int sub;
            if (id.equals("RemoveCamera")) {
                sub = cam != null && account.getAsJsonArray("Cameras").remove(cam) ? 301 : 312;
            } else if (id.equals("AddCamera")) {
                JsonObject free = findIn(data.getAsJsonArray("Unclaimed"), camId);
                if (cam != null) sub = 314;
                else if (free == null) sub = 312;
                else {
                    account.getAsJsonArray("Cameras").add(free);
                    data.getAsJsonArray("Unclaimed").remove(free);
                    sub = 300;
                }
            } else {
                sub = cam != null || findIn(data.getAsJsonArray("Unclaimed"), camId) != null ? 315 : 312;
            }
            dev.addProperty("Substatus", sub);
            out.add(dev);
        }
        JsonObject r = status("Status", 0);
        r.add("Devices", out);
        return r;
    }

    private JsonObject rest(HttpExchange ex, JsonObject account, String path) {
        String method = ex.getRequestMethod();
        JsonArray items = account.has("Notifications") ? account.getAsJsonArray("Notifications") : new JsonArray();
        account.add("Notifications", items);
        String base = "/client/notificationCenter/v1/";
        if (path.equals(base + "notifications") && method.equals("GET")) {
            Map<String, String> q = query(ex);
            int start = q.containsKey("start") && !q.get("start").isEmpty() ? Integer.parseInt(q.get("start")) : 0;
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 15;
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(items.size(), start + limit); i++) page.add(items.get(i));
            JsonObject r = status("status", 0);
            r.add("items", page);
            if (start + limit < items.size()) r.addProperty("next", String.valueOf(start + limit));
            return r;
        }
        if (path.equals(base + "notifications") && method.equals("DELETE")) {
            while (items.size() > 0) items.remove(0);
            return status("status", 0);
        }
        if (path.equals(base + "notifications/unreadCount")) {
            int n = 0;
            for (JsonElement e : items) if (!e.getAsJsonObject().get("read").getAsBoolean()) n++;
            JsonObject r = status("status", 0);
            r.addProperty("count", n);
            return r;
        }
        if (path.equals(base + "markRead")) {
            for (JsonElement e : items) e.getAsJsonObject().addProperty("read", true);
            return status("status", 0);
        }
        if (path.startsWith(base + "notifications/")) {
            String rest = path.substring((base + "notifications/").length());
            String nid = rest.endsWith("/markRead") ? rest.substring(0, rest.length() - "/markRead".length()) : rest;
            JsonObject item = null;
            for (JsonElement e : items) if (str(e.getAsJsonObject(), "notifId").equals(nid)) item = e.getAsJsonObject();
            if (item == null) return status("status", 404);
            if (method.equals("DELETE")) items.remove(item);
            else item.addProperty("read", true);
            JsonObject r = status("status", 0);
            r.addProperty("notifId", nid);
            return r;
        }
        if (path.equals(base + "muteUntil")) {
            if (method.equals("POST")) account.add("MuteUntil", readBody(ex).get("muteNotifUntil"));
            JsonObject r = status("status", 0);
            r.addProperty("muteStatus", account.has("MuteUntil") ? "on" : "off");
            r.add("muteUntil", account.has("MuteUntil") ? account.get("MuteUntil") : null);
            return r;
        }
        if (path.equals(base + "types")) {
            JsonObject r = status("status", 0);
            if (!account.has("Types")) account.add("Types", data.getAsJsonArray("NotificationTypes").deepCopy());
            r.add("types", account.get("Types"));
            return r;
        }
        if (path.startsWith(base + "types/") && path.endsWith("/update")) {
            String type = path.substring((base + "types/").length(), path.length() - "/update".length());
            if (!account.has("Types")) account.add("Types", data.getAsJsonArray("NotificationTypes").deepCopy());
            boolean enabled = readBody(ex).get("enabled").getAsBoolean();
            for (JsonElement e : account.getAsJsonArray("Types"))
                if (str(e.getAsJsonObject(), "typeId").equals(type)) e.getAsJsonObject().addProperty("enabled", enabled);
            JsonObject r = status("status", 0);
            r.addProperty("value", enabled);
            return r;
        }
        return status("status", 404);
    }

    private JsonObject findAccount(String user) {
        for (JsonElement e : data.getAsJsonArray("Accounts"))
            if (str(e.getAsJsonObject(), "UserID").equalsIgnoreCase(user)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject findCamera(JsonObject account, String id) {
        return findIn(account.getAsJsonArray("Cameras"), id);
    }

    private static JsonObject findIn(JsonArray list, String id) {
        if (list != null)
            for (JsonElement e : list)
                if (str(e.getAsJsonObject(), "CameraID").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Compares dotted version strings; > 0 when a is newer. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String cookie(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c == null) return "";
        for (String part : c.split(";"))
            if (part.trim().startsWith("connect.sid=")) return part.trim();
        return c.trim();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static JsonObject readBody(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject status(String key, int code) {
        JsonObject o = new JsonObject();
        o.addProperty(key, code);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
