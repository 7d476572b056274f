/*
 * Stand-in for the devices the app talks to: an IP camera and an NVR server (hardware, not
 * rebuilt). One small server (JDK HttpServer) on 127.0.0.1 answers
 * - the camera CGI over a key='value' data file (stubs/standin/device-camera.txt or a copy):
 *   /cgi-bin/viewer|admin/getparam.cgi?name&name2 returns each parameter whose key is a name or
 *   starts with name_ as key='value' lines (all of them without a query); setparam.cgi and
 *   setdo.cgi (key=value pairs in the query or a form body) store them and echo them the same
 *   way; network_http_port, network_https_port and network_rtsp_port are the ports this server
 *   listens on; video.jpg returns a small JPEG image; lsctrl.cgi returns the storage_ parameters as
 *   the elements of one disk in XML (storage_dbcond='ready' gives <dbcond>ready</dbcond>);
 *   /setup/system/system.html is the setup page whose "tzlist" select lists the setup_tzlist_i<n>
 *   parameters (value n, text the name); upgrade_ota.cgi?type=fw&path=<file> takes the firmware
 *   version from the file's name (FD9387-1.1.0.bin: 1.1.0) into system_info_firmwareversion;
 *   /cloud/get_pcode.cgi answers {"pcode": cloud_pcode} to a GET, and a PUT of the portal's
 *   settings for that pcode ({"value": pcode, "deviceID": id, ...}) stores cloud_deviceid and
 *   answers {"status":200} (500 for another pcode).
 * - the NVR XML requests, POST /Tunnel/Message.aspx, from a data file of replies
 *   (stubs/standin/device-nvr.txt): each section starts with a line "== [S_{id}] Root [text]";
 *   the request's root element selects the section, narrowed by the first text in the request
 *   (e.g. __self__) and by the Tunnel-Headers target of a station. An unknown request gets 400.
 *   Worked out from the request and sections of the same file: GetDO answers the asked outputs
 *   of the named node from the "DO" section (a line "name L H ..." per node), which an accepted
 *   SetDO (reply code 0) changes; QryTmInterval answers the asked location's recordings within
 *   the asked window from the "Recordings" section (a line "LocN HH:MM-HH:MM" per daily
 *   recording, UTC). The alarms of /api/alarm/list come from the "Alarms" section (a line
 *   "id true|false" each); /api/alarm/switch ([{"id":n,"enable":b}]) and /api/alarm/switchAll
 *   ({"enable":b}) change them and answer true, or false for an unknown id.
 * - RTSP: a port that accepts connections (nothing is streamed).
 * The same HTTP answers also come over HTTPS on a second port (self-signed key in
 * stubs/standin/device-keystore.p12), as the P2P tunnel's local ends are https://127.0.0.1.
 * Requests must carry Basic authorization for the user and password given (any when null), else
 * 401. Paths added to `missing` answer 404, as on a camera without them; `requests` keeps the XML
 * requests received, in order.
 *
 * Run: java -cp <classes> standin.DeviceServer [port] [user] [password] [camera data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceServer {
    public static final String DIR = "stubs/standin/";

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket rtsp;
    private final Path cameraFile;
    private final Map<String, String> camera = new LinkedHashMap<>();
    private final Map<String, String> replies = new HashMap<>();
    /** Output levels (H or L) by station target and node name, from the DO sections. */
    private final Map<String, String[]> outputs = new HashMap<>();
    private final Map<Integer, Boolean> alarms = new TreeMap<>();
    private final String user, password;
    /** Paths that answer 404. */
    public final Set<String> missing = new HashSet<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public DeviceServer(int port, String user, String password, String cameraFile, String nvrFile) throws Exception {
        this.user = user;
        this.password = password;
        this.cameraFile = Paths.get(cameraFile);
        Pattern pair = Pattern.compile("^\\s*([^=\\s]+)\\s*=\\s*'(.*)'\\s*$");
        for (String s : Files.readAllLines(this.cameraFile, StandardCharsets.UTF_8)) {
            Matcher m = pair.matcher(s);
            if (m.matches())
                camera.put(m.group(1), m.group(2));
        }
        String section = null;
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(nvrFile), StandardCharsets.UTF_8)) {
            if (line.startsWith("== ")) {
                if (section != null)
                    replies.put(section, text.toString());
                section = line.substring(3).trim();
                text.setLength(0);
            } else if (section != null) {
                text.append(line).append('\n');
            }
        }
        if (section != null)
            replies.put(section, text.toString());
        for (Map.Entry<String, String> e : replies.entrySet())
            if (e.getKey().equals("DO") || e.getKey().endsWith(" DO"))
                for (String line : e.getValue().split("\n"))
                    if (!line.trim().isEmpty()) {
                        String[] f = line.trim().split("\\s+");
                        outputs.put(e.getKey().substring(0, e.getKey().length() - 2) + f[0], Arrays.copyOfRange(f, 1, f.length));
                    }
        for (String line : replies.getOrDefault("Alarms", "").split("\n"))
            if (!line.trim().isEmpty())
                alarms.put(Integer.valueOf(line.trim().split("\\s+")[0]), Boolean.valueOf(line.trim().split("\\s+")[1]));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls("device-keystore.p12")));
        https.createContext("/", this::handle);
        rtsp = new ServerSocket();
        rtsp.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    /** Starts on the given port (0: a free one) with a camera data file and the NVR replies in stubs/standin/. */
    public static DeviceServer start(int port, String user, String password, String cameraFile) throws Exception {
        DeviceServer d = new DeviceServer(port, user, password, cameraFile, DIR + "device-nvr.txt");
        d.http.start();
        d.https.start();
        Thread accept = new Thread(d::acceptRtsp, "rtsp-accept");
        accept.setDaemon(true);
        accept.start();
        return d;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public int getRtspPort() {
        return rtsp.getLocalPort();
    }

    public synchronized String param(String key) {
        return camera.get(key);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            rtsp.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        DeviceServer d = start(port, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null, args.length > 3 ? args[3] : DIR + "device-camera.txt");
        System.out.println("device stand-in on http://127.0.0.1:" + d.getPort() + ", https port "
                + d.getHttpsPort() + ", rtsp port " + d.getRtspPort());
    }

    /** A TLS context with the key of a keystore of this folder (password "standin"). */
    static SSLContext tls(String keystore) throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(DIR + keystore))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void acceptRtsp() {
        while (!rtsp.isClosed()) {
            try {
                Socket s = rtsp.accept();
                s.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!authorized(ex)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"device\"");
                send(ex, 401, "");
            } else if (missing.contains(path)) {
                send(ex, 404, "");
            } else if (path.endsWith("/getparam.cgi")) {
                send(ex, 200, params(get(ex.getRequestURI().getRawQuery())));
            } else if (path.endsWith("/setparam.cgi") || path.endsWith("/setdo.cgi")) {
                Map<String, String> set = pairs(ex.getRequestURI().getRawQuery() != null ? ex.getRequestURI().getRawQuery() : body);
                store(set);
                send(ex, 200, params(set));
            } else if (path.endsWith("/upgrade_ota.cgi")) {
                Map<String, String> q = pairs(ex.getRequestURI().getRawQuery());
                String file = q.getOrDefault("path", "").replaceAll(".*/", "").replaceAll("\\.[^.]*$", "");
                if (!"fw".equals(q.get("type")) || file.lastIndexOf('-') < 0) {
                    send(ex, 400, "");
                } else {
                    Map<String, String> set = Map.of("system_info_firmwareversion", file.substring(file.lastIndexOf('-') + 1));
                    store(set);
                    send(ex, 200, params(set));
                }
            } else if (path.equals("/setup/system/system.html")) {
                StringBuilder page = new StringBuilder("<html><body><select id=\"tzlist\">");
                for (Map.Entry<String, String> e : camera.entrySet())
                    if (e.getKey().startsWith("setup_tzlist_i"))
                        page.append("<option value=\"").append(e.getKey().substring(14)).append("\">").append(e.getValue()).append("</option>");
                send(ex, 200, page.append("</select></body></html>").toString());
            } else if (path.equals("/cloud/get_pcode.cgi") && camera.containsKey("cloud_pcode")) {
                ex.getResponseHeaders().add("Content-Type", "application/json");
                if (ex.getRequestMethod().equals("GET")) {
                    send(ex, 200, "{\"pcode\":\"" + camera.get("cloud_pcode") + "\"}");
                } else if (camera.get("cloud_pcode").equals(json(body, "value"))) {
                    store(Map.of("cloud_deviceid", json(body, "deviceID")));
                    send(ex, 200, "{\"status\":200}");
                } else {
                    send(ex, 200, "{\"status\":500}");
                }
            } else if (path.startsWith("/api/alarm/")) {
                send(ex, 200, alarm(path.substring(11), body));
            } else if (path.endsWith("/lsctrl.cgi")) {
                ex.getResponseHeaders().add("Content-Type", "text/xml");
                send(ex, 200, storage());
            } else if (path.endsWith("/video.jpg")) {
                ex.getResponseHeaders().add("Content-Type", "image/jpeg");
                send(ex, 200, image());
            } else if (path.equals("/Tunnel/Message.aspx") && ex.getRequestMethod().equals("POST")) {
                requests.add(body);
                String reply = nvrReply(body, ex.getRequestHeaders().getFirst("Tunnel-Headers"));
                if (reply == null) {
                    send(ex, 400, "");
                } else {
                    ex.getResponseHeaders().add("Content-Type", "text/xml");
                    send(ex, 200, reply);
                }
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            send(ex, 500, e.toString());
        }
    }

    /** Stores camera parameters, in memory and in the data file. */
    private void store(Map<String, String> set) throws IOException {
        camera.putAll(set);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : camera.entrySet())
            out.append(e.getKey()).append("='").append(e.getValue()).append("'\n");
        Files.write(cameraFile, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A string or plain value of a flat JSON text, or null. */
    private static String json(String text, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The /api/alarm/ calls: list, switch and switchAll. */
    private String alarm(String call, String body) {
        if (call.equals("list")) {
            StringBuilder out = new StringBuilder("[");
            for (Map.Entry<Integer, Boolean> e : alarms.entrySet())
                out.append(out.length() > 1 ? "," : "").append("{\"id\":").append(e.getKey()).append(",\"enable\":").append(e.getValue()).append('}');
            return out.append(']').toString();
        }
        boolean known = true;
        if (call.equals("switchAll")) {
            alarms.replaceAll((id, on) -> Boolean.valueOf(json(body, "enable")));
        } else {
            for (String item : body.split("\\}")) {
                String id = json(item, "id");
                if (id == null)
                    continue;
                known &= alarms.containsKey(Integer.valueOf(id));
                alarms.computeIfPresent(Integer.valueOf(id), (k, on) -> Boolean.valueOf(json(item, "enable")));
            }
        }
        return String.valueOf(known);
    }

    private boolean authorized(HttpExchange ex) {
        if (user == null)
            return true;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(auth);
    }

    /** The parameters asked for: each name, or every key starting with name_; all of them without a query. */
    private Map<String, String> get(String query) {
        // the network ports are the ones this server really listens on
        Map<String, String> all = new LinkedHashMap<>(camera);
        all.put("network_http_port", "" + getPort());
        all.put("network_https_port", "" + getHttpsPort());
        all.put("network_rtsp_port", "" + getRtspPort());
        if (query == null || query.isEmpty())
            return all;
        Map<String, String> found = new LinkedHashMap<>();
        for (String name : pairs(query).keySet()) {
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (e.getKey().equals(name) || e.getKey().startsWith(name + "_"))
                    found.put(e.getKey(), e.getValue());
            }
        }
        return found;
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null)
            return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String params(Map<String, String> map) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet())
            out.append(e.getKey()).append("='").append(e.getValue()).append("'\r\n");
        return out.toString();
    }

    /** lsctrl.cgi's storage status: each storage_ parameter as an element of one disk. */
    private String storage() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?>\n<stormgr><disk>");
        for (Map.Entry<String, String> e : camera.entrySet())
            if (e.getKey().startsWith("storage_")) {
                String tag = e.getKey().substring(8);
                out.append('<').append(tag).append('>').append(e.getValue()).append("</").append(tag).append('>');
            }
        return out.append("</disk></stormgr>\n").toString();
    }

    /** The reply section for an XML request, or null. */
    private String nvrReply(String body, String tunnelHeaders) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        String root = doc.getDocumentElement().getNodeName();
        String text = firstText(doc.getDocumentElement());
        String target = "";
        if (tunnelHeaders != null) {
            Matcher m = Pattern.compile("\"target\"\\s*:\\s*\"([^\"]*)\"").matcher(tunnelHeaders);
            if (m.find() && !m.group(1).isEmpty())
                target = m.group(1) + " ";
        }
        if (root.equals("GetDO")) {
            String[] levels = outputs.get(target + text);
            if (levels == null)
                return null;
            StringBuilder out = new StringBuilder("<GetDORes><Entry><Name>" + text + "</Name>");
            NodeList idx = doc.getElementsByTagName("Idx");
            for (int i = 0; i < idx.getLength(); i++) {
                int n = Integer.parseInt(idx.item(i).getTextContent().trim());
                if (n >= 1 && n <= levels.length)
                    out.append("<DO><Idx>").append(n).append("</Idx><Val>").append(levels[n - 1]).append("</Val></DO>");
            }
            return out.append("</Entry></GetDORes>").toString();
        }
        if (root.equals("QryTmInterval"))
            return recordings(doc, target);
        String reply = text == null ? null : replies.get(target + root + " " + text);
        if (reply == null)
            reply = replies.get(target + root);
        // an accepted SetDO sets the output
        if (root.equals("SetDO") && reply != null && reply.contains("<Code>0</Code>") && outputs.containsKey(target + text)) {
            String[] levels = outputs.get(target + text);
            int n = Integer.parseInt(doc.getElementsByTagName("Idx").item(0).getTextContent().trim());
            if (n >= 1 && n <= levels.length)
                levels[n - 1] = doc.getElementsByTagName("Val").item(0).getTextContent().trim();
        }
        return reply;
    }

    /** The recordings of the asked location that fall in the asked window, each cut to it. */
    private String recordings(Document doc, String target) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        String loc = doc.getElementsByTagName("Loc").item(0).getTextContent().trim();
        Element bound = (Element) doc.getElementsByTagName("TmBound").item(0);
        long start = utc.parse(bound.getElementsByTagName("StartTm").item(0).getTextContent().trim()).getTime();
        long end = utc.parse(bound.getElementsByTagName("EndTm").item(0).getTextContent().trim()).getTime();
        StringBuilder out = new StringBuilder("<QryTmIntervalRes>");
        long day = 86400000L;
        for (String line : replies.getOrDefault(target + "Recordings", "").split("\n")) {
            Matcher m = Pattern.compile("(\\S+)\\s+(\\d+):(\\d+)-(\\d+):(\\d+)").matcher(line.trim());
            if (!m.matches() || !m.group(1).equals(loc))
                continue;
            long from = (Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 60000L;
            long to = (Long.parseLong(m.group(4)) * 60 + Long.parseLong(m.group(5))) * 60000L;
            for (long d = start - start % day - day; d < end; d += day)
                if (d + to > start && d + from < end)
                    out.append("<StaTm><StartTm DLSaving=\"0\">").append(utc.format(Math.max(d + from, start)))
                            .append("</StartTm><EndTm DLSaving=\"0\">").append(utc.format(Math.min(d + to, end))).append("</EndTm></StaTm>");
        }
        return out.append("<Flags>1</Flags></QryTmIntervalRes>").toString();
    }

    private static String firstText(Node node) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE && !c.getNodeValue().trim().isEmpty())
                return c.getNodeValue().trim();
            String t = firstText(c);
            if (t != null)
                return t;
        }
        return null;
    }

    private static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, new Color(x * 4, y * 5, 128).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
