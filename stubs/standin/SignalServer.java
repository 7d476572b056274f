/*
 * Stand-in for the WebRTC signalling server and the camera behind it: a WebSocket server over TLS
 * (Java-WebSocket, self-signed key in stubs/standin/signal-keystore.p12 for localhost and
 * 127.0.0.1) that answers what the app's WebRtcSignalClient sends, as the camera's side would:
 * - {request:"webrtc login", auth_deviceid}: a camera that the data file holds with the "webrtc"
 *   protocol (in an account's Cameras or in Unclaimed, e.g. stubs/standin/portal-data.json) gets
 *   {request, response:"success", caller_id, ice_config:{iceServers:[]}} (no STUN or TURN server
 *   here); any other id gets {response:"device offline"}; a socket opened without the portal
 *   cookie gets {response:"permission denied"}.
 * - {request:"webrtc message", type:"offer", sdp:{sdp}, device_id, caller_id, webrtc_ver}: the
 *   camera's answer {request, type:"answer", sdp:{type, sdp}, device_id, caller_id, webrtc_ver},
 *   its SDP made from the offer's (same media sections and mids, the camera's own ICE
 *   credentials, setup:active), with no "response" key, as the client reads an answer.
 * - {type:"ice"}: the camera takes the candidate; nothing is sent back.
 * `requests` keeps every message received, in order. There is no media or ICE here: the session
 * goes on to the WebRTC engine (org.webrtc.PeerConnectionFactory's stand-in).
 *
 * Run: java -cp <classes, gson, Java-WebSocket, slf4j-api> standin.SignalServer [port] [data file]
 * The app reaches it through the signal domain setting, which may carry the port:
 * -Dtelvelia.signal.server=127.0.0.1:<port> or the encrypted pref signalIP (DebugModeActivity);
 * the app's JVM must trust the key (-Djavax.net.ssl.trustStore=stubs/standin/signal-keystore.p12
 * -Djavax.net.ssl.trustStorePassword=standin), as a phone trusts the real server's certificate.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class SignalServer extends WebSocketServer {
    /** Messages received from the app, in order. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> cameras = new HashSet<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public SignalServer(int port, Reader dataFile) throws Exception {
        super(new InetSocketAddress("127.0.0.1", port));
        JsonObject data = JsonParser.parseReader(dataFile).getAsJsonObject();
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement account : data.getAsJsonArray("Accounts"))
            account.getAsJsonObject().getAsJsonArray("Cameras").forEach(all::add);
        if (data.has("Unclaimed")) data.getAsJsonArray("Unclaimed").forEach(all::add);
        for (JsonElement e : all) {
            JsonObject camera = e.getAsJsonObject();
            if (camera.has("Protocols") && camera.getAsJsonArray("Protocols").toString().contains("\"webrtc\""))
                cameras.add(camera.get("CameraID").getAsString());
        }
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(DeviceServer.tls("signal-keystore.p12")));
    }

    public static SignalServer start(int port, String dataPath) throws Exception {
        SignalServer s;
        try (Reader r = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            s = new SignalServer(port, r);
        }
        s.start();
        s.started.await();
        return s;
    }

    public static void main(String[] args) throws Exception {
        SignalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                args.length > 1 ? args[1] : "stubs/standin/portal-data.json");
        System.out.println("signal stand-in on wss://127.0.0.1:" + s.getPort() + "/require.wss");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // the portal session cookie rides on the upgrade request; the caller id names this socket
        conn.setAttachment(handshake.getFieldValue("Cookie").contains("connect.sid=") ? UUID.randomUUID().toString() : null);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject req = JsonParser.parseString(message).getAsJsonObject();
        requests.add(req);
        String request = str(req, "request");
        JsonObject reply = new JsonObject();
        String callerId = conn.getAttachment();
        if (callerId == null) {
            reply.addProperty("response", "permission denied");
        } else if (request.equals("webrtc login")) {
            if (!cameras.contains(str(req, "auth_deviceid"))) {
                reply.addProperty("response", "device offline");
            } else {
                reply.addProperty("request", request);
                reply.addProperty("response", "success");
                reply.addProperty("caller_id", callerId);
                // no STUN or TURN server here: host candidates only
                JsonObject iceConfig = new JsonObject();
                iceConfig.add("iceServers", new JsonArray());
                reply.add("ice_config", iceConfig);
            }
        } else if (request.equals("webrtc message") && str(req, "type").equals("offer")) {
            JsonObject sdp = new JsonObject();
            sdp.addProperty("type", "answer");
            sdp.addProperty("sdp", answer(req.getAsJsonObject("sdp").get("sdp").getAsString()));
            reply.addProperty("request", request);
            reply.addProperty("type", "answer");
            reply.add("sdp", sdp);
            reply.addProperty("device_id", str(req, "device_id"));
            reply.addProperty("caller_id", str(req, "caller_id"));
            reply.addProperty("webrtc_ver", str(req, "webrtc_ver"));
        } else {
            return;
        }
        conn.send(reply.toString());
    }

    /** The camera's answer: the offer's lines with the camera's session id and ICE credentials, as the DTLS client. */
    private static String answer(String offer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sdp = new StringBuilder();
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("o=")) line = "o=- " + Math.abs((long) token.hashCode()) + " 2 IN IP4 127.0.0.1";
            else if (line.startsWith("a=ice-ufrag:")) line = "a=ice-ufrag:" + token.substring(0, 4);
            else if (line.startsWith("a=ice-pwd:")) line = "a=ice-pwd:" + token.substring(4, 28);
            else if (line.startsWith("a=setup:")) line = "a=setup:active";
            sdp.append(line).append("\r\n");
        }
        return sdp.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }
}
