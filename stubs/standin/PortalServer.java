/*
 * Stand-in for the cloud account portal: a small in-memory server (JDK HttpServer) that answers the
 * actions the app's ServerApi and NotificationApi send, with the JSON names its response classes read
 * (see the README): sessions, cameras, sharing, the account, notifications and pcode claims.
 * Accounts, cameras, shares and notifications are seeded from a JSON data file
 * (stubs/standin/portal-data.json); changes live until the server stops.
 * The log server that the login reply names (LogServer Host) is a second, HTTPS port with the
 * signal stand-in's key (stubs/standin/signal-keystore.p12, for 127.0.0.1): it answers the stream
 * reports that the app posts to /service (Set...Time, SetNVRChannelNum, SetNotifyInfo) with Status 0
 * when their X-Cors-Token is one that a login issued, else 4000 (session expired), and keeps each
 * report in `logs`.
 *
 * Run: java -cp <classes and gson> standin.PortalServer [port] [data file]
 * The app reaches it through AppConstants' server settings (telvelia.portal.url / telvelia.portal.port)
 * or the encrypted prefs portalDomain / portalPort (DebugModeActivity).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PortalServer {
    private final HttpServer server;
    private final HttpsServer logServer;
    private final JsonObject data;
    /** Cookie value (connect.sid=...) to account. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** The X-Cors-Token values that logins issued. */
    private final Set<String> corsTokens = Collections.synchronizedSet(new HashSet<>());
    /** Every report the log server received, in order. */
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());

    public PortalServer(int port, Reader dataFile) throws IOException {
        data = JsonParser.parseReader(dataFile).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        logServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            logServer.setHttpsConfigurator(new HttpsConfigurator(DeviceServer.tls("signal-keystore.p12")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        logServer.createContext("/service", this::log);
    }

    public static PortalServer start(int port, String dataPath) throws IOException {
        PortalServer p;
        try (Reader r = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            p = new PortalServer(port, r);
        }
        p.server.start();
        p.logServer.start();
        return p;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getLogPort() {
        return logServer.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        logServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("telvelia.portal.port", 8080);
        String path = args.length > 1 ? args[1] : "stubs/standin/portal-data.json";
        PortalServer p = start(port, path);
        System.out.println("portal stand-in on http://127.0.0.1:" + p.getPort() + ", log server https port " + p.getLogPort());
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

    /** The log server's /service: a stream report with a token that a login issued is kept and answered 0. */
    private void log(HttpExchange ex) throws IOException {
        JsonObject req = readBody(ex);
        String id = str(req, "ServiceID");
        if (!(id.startsWith("Set") && id.endsWith("Time") || id.equals("SetNVRChannelNum") || id.equals("SetNotifyInfo"))) {
            send(ex, 200, status("Status", 1));
            return;
        }
        if (!corsTokens.contains(ex.getRequestHeaders().getFirst("X-Cors-Token"))) {
            send(ex, 200, status("Status", 4000));
            return;
        }
        logs.add(req);
        send(ex, 200, status("Status", 0));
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
                String cors = UUID.randomUUID().toString();
                corsTokens.add(cors);
                ex.getResponseHeaders().add("X-Cors-Token", cors);
                login = status("Status", 0);
                login.addProperty("ServerTime", System.currentTimeMillis() / 1000);
                JsonObject log = new JsonObject();
                log.addProperty("Host", logServer.getAddress().getHostString() + ":" + getLogPort());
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
            case "ShareCamera":
            case "UndoShareCamera":
                return share(account, id, req.getAsJsonArray("CamerasID"), req.getAsJsonArray("UsersID"));
            case "ReplyShareRelation":
                return reply(account, req.getAsJsonArray("DeviceInfo"));
            case "QueryShareList": {
                JsonArray users = new JsonArray();
                for (JsonElement e : shares())
                    if (str(e.getAsJsonObject(), "OwnerID").equals(str(account, "UserID"))) {
                        String uid = str(e.getAsJsonObject(), "UserID");
                        JsonObject user = findIn(users, "UserID", uid);
                        if (user == null) {
                            user = sharedWith(account, uid);
                            users.add(user);
                        }
                    }
                JsonObject r = status("Status", 0);
                r.add("Users", users);
                return r;
            }
            case "QuerySharedCamera": {
                JsonObject r = status("Status", 0);
                r.add("User", sharedWith(account, str(req, "UserID")));
                return r;
            }
            case "QuerySharedStatusList": {
                JsonArray entries = new JsonArray();
                for (JsonElement c : account.getAsJsonArray("Cameras")) {
                    String camId = str(c.getAsJsonObject(), "CameraID");
                    if (!str(c.getAsJsonObject(), "OwnerID").equals(str(account, "UserID"))) continue;
                    int[] n = new int[3];
                    for (JsonElement e : shares())
                        if (str(e.getAsJsonObject(), "CameraID").equals(camId)) n[e.getAsJsonObject().get("ShareStatus").getAsInt()]++;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("CameraID", camId);
                    entry.addProperty("Wait", n[0]);
                    entry.addProperty("Confirm", n[1]);
                    entry.addProperty("Refuse", n[2]);
                    entry.addProperty("Max", data.get("MaxShares").getAsInt());
                    entries.add(entry);
                }
                JsonObject r = status("Status", 0);
                r.add("Entries", entries);
                return r;
            }
            case "QueryUpgradeInfo": {
                // the firmware offered for the cameras this session's account owns
                JsonArray entries = new JsonArray();
                if (str(req, "Type").equals("fw") && data.has("Firmware"))
                    for (JsonElement e : data.getAsJsonArray("Firmware")) {
                        JsonObject cam = findCamera(account, str(e.getAsJsonObject(), "DeviceID"));
                        if (cam != null && str(cam, "OwnerID").equals(str(account, "UserID"))) entries.add(e);
                    }
                JsonObject r = status("Status", 0);
                r.add("Entries", entries);
                return r;
            }
            default:
                return status("Status", 1);
        }
    }

    /** The account's own cameras, then those shared to it (with a ConfirmToken while not yet accepted). */
    private JsonObject cameras(JsonObject account) {
        JsonObject r = status("Status", 0);
        r.add("P2PServers", data.has("P2PServers") ? data.get("P2PServers") : new JsonArray());
        JsonArray cams = account.getAsJsonArray("Cameras").deepCopy();
        for (JsonElement e : shares()) {
            JsonObject s = e.getAsJsonObject();
            JsonObject owner = findAccount(str(s, "OwnerID"));
            JsonObject cam = owner == null ? null : findCamera(owner, str(s, "CameraID"));
            if (!str(s, "UserID").equalsIgnoreCase(str(account, "UserID")) || cam == null || s.get("ShareStatus").getAsInt() == 2)
                continue;
            cam = cam.deepCopy();
            if (s.get("ShareStatus").getAsInt() == 0) cam.addProperty("ConfirmToken", str(s, "ConfirmToken"));
            cams.add(cam);
        }
        r.add("Cameras", cams);
        return r;
    }

    private JsonArray shares() {
        if (!data.has("Shares")) data.add("Shares", new JsonArray());
        return data.getAsJsonArray("Shares");
    }

    /** A user with the cameras that this account shares to them. */
    private JsonObject sharedWith(JsonObject account, String userId) {
        JsonObject user = new JsonObject();
        JsonObject other = findAccount(userId);
        user.addProperty("UserID", userId);
        user.addProperty("Nickname", other == null ? "" : str(other, "Nickname"));
        JsonArray cams = new JsonArray();
        for (JsonElement e : shares()) {
            JsonObject s = e.getAsJsonObject();
            JsonObject cam = findCamera(account, str(s, "CameraID"));
            if (!str(s, "OwnerID").equals(str(account, "UserID")) || !str(s, "UserID").equalsIgnoreCase(userId) || cam == null)
                continue;
            JsonObject c = new JsonObject();
            c.addProperty("CameraID", str(s, "CameraID"));
            c.add("ShareStatus", s.get("ShareStatus"));
            c.addProperty("Name", str(cam, "Name"));
            cams.add(c);
        }
        user.add("Cameras", cams);
        return user;
    }

    /** ShareCamera / UndoShareCamera, each camera with each user: 0 done, 610 not the owner's camera or user, 611 no such account, 501 share limit. */
    private JsonObject share(JsonObject account, String id, JsonArray cameraIds, JsonArray userIds) {
        JsonArray out = new JsonArray();
        String me = str(account, "UserID");
        for (JsonElement c : cameraIds)
            for (JsonElement u : userIds) {
                String camId = c.getAsString(), userId = u.getAsString();
                JsonObject cam = findCamera(account, camId);
                JsonObject existing = null;
                int count = 0;
                for (JsonElement e : shares()) {
                    JsonObject s = e.getAsJsonObject();
                    if (!str(s, "CameraID").equals(camId)) continue;
                    count++;
                    if (str(s, "UserID").equalsIgnoreCase(userId)) existing = s;
                }
                int sub = 0;
                if (cam == null || !str(cam, "OwnerID").equals(me) || userId.equalsIgnoreCase(me)) sub = 610;
                else if (findAccount(userId) == null) sub = 611;
                else if (id.equals("UndoShareCamera")) {
                    if (existing == null) sub = 610;
                    else shares().remove(existing);
                } else if (existing == null) {
                    if (count >= data.get("MaxShares").getAsInt()) sub = 501;
                    else {
                        JsonObject s = new JsonObject();
                        s.addProperty("CameraID", camId);
                        s.addProperty("OwnerID", me);
                        s.addProperty("UserID", findAccount(userId).get("UserID").getAsString());
                        s.addProperty("ShareStatus", 0);
                        s.addProperty("ConfirmToken", UUID.randomUUID().toString());
                        shares().add(s);
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("DeviceID", camId);
                r.addProperty("UserID", userId);
                r.addProperty("Substatus", sub);
                out.add(r);
            }
        JsonObject r = status("Status", 0);
        r.add("ShareResults", out);
        return r;
    }

    /** ReplyShareRelation: 620 the share is answered (it leaves the pending list), 501 the device limit, 610 no such share. */
    private JsonObject reply(JsonObject account, JsonArray infos) {
        JsonArray out = new JsonArray();
        for (JsonElement e : infos) {
            JsonObject info = e.getAsJsonObject();
            JsonObject share = null;
            for (JsonElement s : shares())
                if (str(s.getAsJsonObject(), "ConfirmToken").equals(str(info, "ConfirmToken"))
                        && str(s.getAsJsonObject(), "CameraID").equals(str(info, "DeviceID"))
                        && str(s.getAsJsonObject(), "UserID").equalsIgnoreCase(str(account, "UserID"))) share = s.getAsJsonObject();
            boolean confirm = str(info, "Reply").equals("confirm");
            int sub;
            if (share == null || share.get("ShareStatus").getAsInt() != 0) sub = 610;
            else if (confirm && cameras(account).getAsJsonArray("Cameras").size() - pending(account) >= 16) sub = 501;
            else {
                share.addProperty("ShareStatus", confirm ? 1 : 2);
                sub = 620;
            }
            JsonObject r = new JsonObject();
            r.addProperty("DeviceID", str(info, "DeviceID"));
            r.addProperty("Substatus", sub);
            out.add(r);
        }
        JsonObject r = status("Status", 0);
        r.add("ReplyResults", out);
        return r;
    }

    private int pending(JsonObject account) {
        int n = 0;
        for (JsonElement e : shares())
            if (str(e.getAsJsonObject(), "UserID").equalsIgnoreCase(str(account, "UserID")) && e.getAsJsonObject().get("ShareStatus").getAsInt() == 0) n++;
        return n;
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
                    free.addProperty("OwnerID", str(account, "UserID"));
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
            JsonObject r = status("muteStatus", 0);
            r.addProperty("muteUntil", account.has("MuteUntil") ? str(account, "MuteUntil") : "off");
            return r;
        }
        if (path.equals("/client/devMgr/v1/pcodes/batchCreate")) return pcodes(account, readBody(ex));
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

    /** Claims the unclaimed devices whose Pcode is given: subStatus 300 added, 314 already this account's, 312 unknown. */
    private JsonObject pcodes(JsonObject account, JsonObject req) {
        JsonArray out = new JsonArray();
        boolean info = req.has("retrievePcodeInfo") && req.get("retrievePcodeInfo").getAsBoolean();
        for (JsonElement e : req.getAsJsonArray("pcodes")) {
            String value = str(e.getAsJsonObject(), "value");
            JsonObject entry = new JsonObject();
            entry.addProperty("value", value);
            JsonObject free = findIn(data.getAsJsonArray("Unclaimed"), "Pcode", value);
            JsonObject mine = findIn(account.getAsJsonArray("Cameras"), "Pcode", value);
            if (mine != null) {
                entry.addProperty("subStatus", 314);
            } else if (free == null) {
                entry.addProperty("subStatus", 312);
            } else {
                free.addProperty("OwnerID", str(account, "UserID"));
                account.getAsJsonArray("Cameras").add(free);
                data.getAsJsonArray("Unclaimed").remove(free);
                entry.addProperty("subStatus", 300);
                entry.addProperty("deviceID", str(free, "CameraID"));
                if (info && free.has("IoT"))
                    for (Map.Entry<String, JsonElement> kv : free.getAsJsonObject("IoT").entrySet()) entry.add(kv.getKey(), kv.getValue());
            }
            out.add(entry);
        }
        JsonObject r = status("status", 0);
        r.add("pcodes", out);
        return r;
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
        return findIn(list, "CameraID", id);
    }

    private static JsonObject findIn(JsonArray list, String key, String value) {
        if (list != null)
            for (JsonElement e : list)
                if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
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
