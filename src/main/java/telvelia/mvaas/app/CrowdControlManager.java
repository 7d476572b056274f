package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;

public class CrowdControlManager {

    private static final String TAG = "CrowdControlManager";

    private static CrowdControlManager instance;
    private static Context context;
    private MvaasManager p2pManager;
    private MvaasSession peer;
    private WebSocketClient ws;
    private Timer reconnectTimer;
    private DeviceInfo deviceInfo;
    private String sessionId;
    private String userName;
    private String password;
    private String _SID_;
    private CrowdControlListener listener;
    private Timer pingTimer;
    private int retryCount = 0;

    private CrowdControlManager() {}

    public static CrowdControlManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CrowdControlManager.class) {
                instance = new CrowdControlManager();
            }
        }
        if (context instanceof Activity) {
            CrowdControlManager.context = context;
        }

        return instance;
    }

    private void handleEvent(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String data = jsonObject.getString("data");
            JSONObject eventJsonObject = new JSONObject(data);
            String event = eventJsonObject.getString("Event");
            JSONObject eventObject = new JSONObject(event);
            String eventType = eventObject.getString("EventType");
            if (eventType.equals("CrowdControlStatus")) {
                String eventExtraInfo = eventObject.getString("EventExtraInfo");
                JSONObject jsonStatus = new JSONObject(eventExtraInfo);
                final int people = jsonStatus.getInt("People");
                final int status = jsonStatus.getInt("Status");
                final int countingCamStatus = jsonStatus.getInt("CountingCamStatus");
                Log.i(TAG, "People: " + people);
                Log.i(TAG, "Status: " + status);

                if (listener != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatus(people, status, countingCamStatus);
                        }
                    });
                }
            } else if (eventType.equals("CrowdControlConfig")) {
                String eventExtraInfo = eventObject.getString("EventExtraInfo");
                JSONObject jsonConfig = new JSONObject(eventExtraInfo);
                final int allowedOccupancy = jsonConfig.getInt("AllowedOccupancy");
                final int cautionOccupancy = jsonConfig.getInt("CautionOccupancy");
                Log.i(TAG, "AllowedOccupancy: " + allowedOccupancy);
                Log.i(TAG, "CautionOccupancy: " + cautionOccupancy);

                if (listener != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConfig(allowedOccupancy, cautionOccupancy);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyError(final String message) {
        if (listener != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
        }
    }

    public void setListener(CrowdControlListener listener) {
        this.listener = listener;
    }

    public void disconnect() {
        if (ws != null && ws.isOpen()) {
            ws.close();
        }
    }

    public void connect(DeviceInfo deviceInfo) {
        if (deviceInfo == null) return;

        this.deviceInfo = deviceInfo;
        this.userName = deviceInfo.UserName;
        password = deviceInfo.UserPassword;
        this.sessionId = AppUtils.getSessionId(context);
        p2pManager = MvaasManager.getInstance(context);
        final CameraConnection connection = p2pManager.getP2p();
        peer = connection.getConnectionInfo(deviceInfo.UID, sessionId);
        if (peer != null) {
            Log.i(TAG, "Rolling Type:" + peer.type);
            AsyncTask task = new AsyncTask() {
                @Override
                protected Integer doInBackground(Object... objects) {
                    login();
                    return null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            Log.i(TAG, "Waiting for establishing P2P connection...");
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer = null;
            }

            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {

                int attempts = 0;

                @Override
                public void run() {
                    peer = connection.getConnectionInfo(deviceInfo.UID, sessionId);
                    if (attempts >= 60) {
                        notifyError(context.getString(R.string.Failed_to_connect_to_server));
                        reconnectTimer.cancel();
                        reconnectTimer = null;
                        return;
                    }
                    if (peer != null && reconnectTimer != null) {
                        reconnectTimer.cancel();
                        reconnectTimer = null;

                        AsyncTask task = new AsyncTask() {
                            @Override
                            protected Integer doInBackground(Object... objects) {
                                login();
                                return null;
                            }
                        };
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        attempts++;
                    }
                }
            }, 1000, 1000);
        }
    }

    public void login() {
        try {
            String session;
            String url = "https://" + peer.host + ":" + peer.port + "/fcgi-bin/system.key";
            if (peer.type.equals("RELAY")) {
                url += "?" + peer.extraParams;
            }

            HttpRequester httpRequester = HttpClientFactory.getInstance().createClient(null);
            final int timeoutMs = 60 * 1000;
            HttpResponse response = httpRequester.getRaw(url, this.userName, this.password, timeoutMs, false);

            if (response != null && response.statusCode == 200) {
                Log.i(TAG, "Return Code:" + response.statusCode);

                String keyValue = new BufferedReader(new InputStreamReader(response.stream)).readLine();
                System.out.println(keyValue);
                JSONObject json = new JSONObject(keyValue);
                String n = json.getString("n");
                String e = json.getString("e");
                System.out.println("n = " + n);
                System.out.println("e = " + e);
                String encode = encode(this.userName, this.password, json);

                String postData = "encode=" + encode + "&mode=liveview";

                String credentials = this.userName + ":" + this.password;
                String encoding = android.util.Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8),
                        android.util.Base64.NO_WRAP);
                String basicAuth = "Basic " + new String(encoding);
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", basicAuth);
                headerMap.put("Content-Type", "application/json; charset=UTF-8");
                headerMap.put("Accept", "application/json");

                String loginUrl = "https://" + peer.host + ":" + peer.port + "/fcgi-bin/system.login";
                if (peer.type.equals("RELAY")) {
                    loginUrl += "?" + peer.extraParams;
                }
                response = httpRequester.postRaw(loginUrl, this.userName, this.password, headerMap, postData, timeoutMs);

                if (response != null && response.statusCode == 200) {
                    Log.i(TAG, "Return Code:" + response.statusCode);

                    BufferedReader in = new BufferedReader(new InputStreamReader(response.stream, "utf-8"));
                    StringBuilder responseStrBuilder = new StringBuilder();

                    String inputStr;
                    while ((inputStr = in.readLine()) != null)
                        responseStrBuilder.append(inputStr.trim());

                    JSONObject jsonObject = new JSONObject(responseStrBuilder.toString());
                    this._SID_ = jsonObject.getString("_SID_");

                    HashMap<String, String> headers = new HashMap<>();
                    session = "_SID_=" + this._SID_ + "; username=admin";
                    headers.put("Cookie", session);

                    String wsUrl = "wss://" + peer.host + ":" + peer.port + "/fcgi-bin/plgserver.cgi";
                    if (peer.type.equals("RELAY")) {
                        wsUrl += "?" + peer.extraParams;
                    }
                    connectWebSocket(wsUrl, userName, password, headers);
                }
                else {
                    notifyError(context.getString(R.string.Failed_to_connect_to_server));
                }
            }
            else {
                notifyError(context.getString(R.string.Failed_to_connect_to_server));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            notifyError(context.getString(R.string.Failed_to_connect_to_server));
        }
    }

    private void connectWebSocket(String url, String user, String passwd, HashMap<String, String> headers) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        org.java_websocket.drafts.Draft_6455 draft = new org.java_websocket.drafts.Draft_6455();
        String credentials = user + ":" + passwd;
        String encoding = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String basicAuth = "Basic " + new String(encoding);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", basicAuth);
        Iterator<String> iter = headers.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = headers.get(key);
            headerMap.put(key, value);
        }

        ws = new WebSocketClient(uri, draft, headerMap, 60000) {
            @Override
            public void onMessage(String s) {
                handleSocketMessage(s);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "onOpen");
                if (pingTimer != null) {
                    pingTimer.cancel();
                    pingTimer = null;
                }

                pingTimer = new Timer();
                pingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // send ping
                        Log.i(TAG, "sendPing");
                        if (ws.isOpen()) {
                            ws.sendPing();
                        }
                    }
                }, 1000, 20000);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "code:" + code + ", onClose:" + reason + ", remote:" + remote);
                if (code != 1000) {
                    if (retryCount < 5) {
                        CrowdControlManager.getInstance(context).connect(deviceInfo);
                        retryCount++;
                    } else {
                        retryCount = 0;
                        notifyError(context.getString(R.string.Failed_to_connect_to_server));
                    }
                }

                if (pingTimer != null) {
                    pingTimer.cancel();
                    pingTimer = null;
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.i(TAG, "onError:" + ex.getMessage());
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    notifyError(ex.getMessage());
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                Log.i(TAG, "onMessage(ByteBuffer bytes):" + new String(bytes.array()));
            }
        };

        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {

            }

            @Override
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {

            }

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }
        } };

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());

            SSLSocketFactory factory = sc.getSocketFactory();
            ws.setSocket(factory.createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ws.connect();
    }

    private void sendSubscribeEvent() {
        try {
            JSONObject data = new JSONObject();
            data.put("EventType", "AllEvent");
            data.put("PluginID", "E2780C41ECE8403EB0CF6E5D742C64E9"); //crowd control plugin id
            data.put("SID", _SID_);

            JSONObject json = new JSONObject();
            json.put("msgType", 1);
            json.put("serial", 2);
            json.put("cmd", "PluginSubscribeEventBlock");
            json.put("data", data.toString());
            json.put("uuid", java.util.UUID.randomUUID().toString());

            String jsonCommand = '\u0002' + json.toString() + '\u0003';
            ws.send(jsonCommand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSubscribeResponse(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            boolean reqRespFin = jsonObject.getBoolean("reqRespFin");
            boolean reqSuccess = jsonObject.getBoolean("reqSuccess");
            String reason = (reqRespFin && reqSuccess) ? "Subscribe Event Success" : "Subscribe Event Failed";
            Log.i(TAG, reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String encode(String username, String password, JSONObject key) throws Exception {
        String hexVariety = Integer.toHexString((int) Math.ceil(Math.random() * Math.pow(2, 32))).substring(2);
        String text = ":" + username + ":" + password;
        int size = 0;
        if (key != null && key.getString("n") != null) {
            size = key.getString("n").length();
        }

        int max;
        int delta;
        if (size == 256) {
            max = 234;
            delta = 117;
        }
        else if (size == 128) {
            max = 159;
            delta = 53;
        }
        else {
            System.out.println("WARN: Unknown length of public key, generating random bytes");
            return (hexVariety + "f00000000" + hexVariety + "ba222222222" + hexVariety);
        }

        int length = text.length();
        max = max - length;
        size = hexVariety.length();
        while (size < max) {
            hexVariety += hexVariety;
            size += size;
        }

        hexVariety = hexVariety.substring(0, max);
        hexVariety += text;

        String exponent = key.getString("e");
        String modulus = key.getString("n");
        String key1 = encodePublicKeyBase64(modulus, exponent);
        String segment = "";

        int start = 0;
        while (start < hexVariety.length()) {
            String cipher = encryptPadded(hexVariety.substring(start, Math.min(start + delta, hexVariety.length())),
                    key1, modulus.length());
            segment += cipher;
            start += delta;
        }
        return segment;
    }

    private String encryptPadded(String sourceText, String publicKeyBase64, int fullLength) throws Exception {
        String source = sourceText;
        byte[] input = source.getBytes();
        byte[] publicKey = android.util.Base64.decode(publicKeyBase64, android.util.Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey rsaPublicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

        byte[] output = cipher.doFinal(input);
        String cipherText = toHex(output);

        int remainder = fullLength - cipherText.length();
        String zero = "0";
        int size = zero.length();
        while (size < remainder) {
            zero += zero;
            size += size;
        }
        zero = zero.substring(0, remainder) + cipherText;

        return zero;
    }

    private String encodePublicKeyBase64(String modulus, String e) {
        String pastString = "305c300d06092a864886f70d0101010500034b003048024100";
        pastString = pastString + modulus + "0203" + e;
        byte[] hexArray = hexToBytes(pastString);
        String result = android.util.Base64.encodeToString(hexArray, android.util.Base64.NO_WRAP);
        return result;
    }

    private byte[] hexToBytes(String hexStr) {
        int len = hexStr.length();
        byte[] bytes = new byte[len/2];

        for (int i = 0; i < len; i += 2) {
            bytes[i/2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4) + Character.digit(hexStr.charAt(i + 1), 16));
        }
        return bytes;
    }

    private String toHex(byte[] bytes) {
        final char[] hex_ints = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int j, v;

        for (j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hex_ints[v >>> 4];
            hexChars[j * 2 + 1] = hex_ints[v & 0x0F];
        }
        return new String(hexChars);
    }

    public void handleSocketMessage(String message) {
        String trimmed = message.substring(1, message.length()-1);
        try {
            JSONObject jsonObject = new JSONObject(trimmed);
            String type = jsonObject.getString("cmd");
            int actionType = 0;
            switch (type) {
                case "ConnDone" :
                    actionType = 1;
                    break;
                case "ReqAuth" :
                    actionType = 0;
                    break;
                case "PluginSubscribeEventBlock" :
                    actionType = 2;
                    break;
                case "PluginEvents" :
                    actionType = 3;
                    break;
                default:
                    actionType = -1;
                    break;
            }

            switch (actionType) {
                case 0 : //ReqAuth
                    String command = "\u0002{\"cmd\":\"" + "ReqAuth" + "\",\"data\":\"[\\\"\\\",\\\"\\\",\\\"basic\\\"]\",\"msgType\":0,\"serial\":0}\u0003";
                    ws.send(command);
                    break;
                case 1 : // ConnDone
                    sendSubscribeEvent();
                    break;
                case 2 : // PluginSubscribeEventBlock
                    handleSubscribeResponse(trimmed);
                    break;
                case 3 : //PluginEvents
                    handleEvent(trimmed);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    interface CrowdControlListener {

        void onConfig(int allowedOccupancy, int cautionOccupancy);
        void onStatus(int people, int status, int countingCamStatus);
        void onError(String error);
    }
}
