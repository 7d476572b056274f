/*
 * Carries HTTP/1.1 requests over a WebRTC data channel and rebuilds the replies from incoming
 * messages. Each request method builds the request text with a random message_id cookie, takes the
 * lock, resets the shared parse state, sends, and then polls pendingResponses every millisecond.
 * The wait ends when a reply with that id arrives, when the owning session leaves CONNECTED, or
 * when the timeout passes. onMessage runs from the data channel's observer callback: it appends
 * bytes to the shared buffer, finds the header end and Content-Length, and once the body is
 * complete files an HttpResponse under the message_id read from the reply. The lock lets only one
 * request at a time reset and wait on that shared parse state.
 */
package telvelia.mvaas.app.webrtc;

import android.util.Log;

import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpCallback;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpResponse;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;

public class HttpDataChannel implements HttpEngine, DataChannel.Observer {
    private final DataChannel dataChannel;
    /**
     * Held by each request method across reset, send and wait, so one request at a time owns
     * buffer, headerEnd and contentLength; onMessage does not take it.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * A concurrent map, because onMessage writes replies from the data channel's callback thread
     * while the waiting request thread polls and removes them; keys are message_id values.
     */
    private Map<String, HttpResponse> pendingResponses = new ConcurrentHashMap<>();
    /**
     * headerEnd is the index just past the first CRLFCRLF of the reply, and 0 while it is not yet
     * found; contentLength is the parsed Content-Length, and 0 when it is absent or not parsed
     * yet.
     */
    private int contentLength = 0, headerEnd = 0;
    /**
     * Bytes received so far for the current reply; null means nothing has arrived since the last
     * reset.
     */
    private byte[] buffer = null;
    /**
     * Read only for its connection state; when that state is not CONNECTED, waits end.
     */
    private WebRtcSession owner = null;

    /**
     * Logs x in 2000-character pieces. For 4500 characters the loop runs i = 0..2 and logs 0-2000,
     * 2000-4000 and 4000-4500. A length that is an exact multiple of 2000 also logs an empty last
     * piece.
     */
    public static void logLong(String TAG, String x) {
        for(int i=0;i<=x.length()/2000;i++) {
            Log.d(TAG,x.substring(i*2000,(i+1)*2000>x.length()?x.length():(i+1)*2000));
        }
    }

    public HttpDataChannel(DataChannel dch, WebRtcSession mContext) {
        lock.newCondition();
        dataChannel = dch;
        // Registering here routes every message that arrives on this channel to onMessage.
        dch.registerObserver(this);
        owner = mContext;
    }

    private void send(DataChannel.Buffer buffer) {
        dataChannel.send(buffer);
    }

    /**
     * Turns header text into a count or code. Surrounding spaces are trimmed, so " 42" gives 42,
     * while negative, non-numeric or int-overflowing text gives 0.
     */
    private static int parseNonNegative(String value) {
        try {
            int n = Integer.parseInt(value.trim());
            return n < 0 ? 0 : n;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Callbacks are not kept; replies reach callers only as the return value of the request
     * methods.
     */
    @Override
    public void clearCallback() {

    }

    /**
     * Builds a GET with no body. The extra headers from formatHeaders go in just before the
     * message_id cookie, and an empty result adds no line.
     */
    @Override
    public HttpResponse get(String url, String mvaasCookie, String cookie, Map<String, String> header, int bodySize, boolean keepPool) {
        String msg_id = UUID.randomUUID().toString();
        String headerValue = AppUtils.formatHeaders(header);
        String httpCommandStr = "GET " + url + " HTTP/1.1\r\n";
        httpCommandStr += "Accept: text/plain\r\n";
        httpCommandStr += "Connection:keep-alive\r\n";
        httpCommandStr += "Content-Length:0\r\n";
        httpCommandStr += "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n";
        httpCommandStr += headerValue.isEmpty()?"":(headerValue+"\r\n");
        // message_id matches the response to this request
        httpCommandStr += "Cookie: message_id=" + msg_id + "\r\n\r\n";

        ByteBuffer byteBuffer = ByteBuffer.wrap(httpCommandStr.getBytes());
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);
        lock.lock();
        try {
        // Clearing the parse state before sending keeps the bytes of an earlier reply that never
        // completed from being joined to this one.
        headerEnd=0;
        contentLength=0;
        this.buffer=null;
        Log.i("Demon", "httpCommad "+httpCommandStr);

        send(buffer);
        // The deadline is taken after send, so with bodySize 5000 the wait ends about 5 seconds
        // after the request left.
        long deadline = System.currentTimeMillis() + bodySize;

        // An interrupt during sleep leaves this try and ends the wait. The exception is swallowed,
        // so the caller gets 999 unless the reply had already arrived.
        try {
            // wait until the response arrives, the session is no longer connected or the timeout passes
            while (true)
            {
                // Polls every millisecond. Leaving the loop on a state change, or once the
                // caller's timeout (bodySize, in ms; 0 waits without limit) has passed, keeps a
                // dropped session or a lost reply from blocking the caller forever.
                if (pendingResponses.containsKey(msg_id) || owner.getState()!=WebRtcSession.CONNECTED
                        || (bodySize > 0 && System.currentTimeMillis() >= deadline)) break;
                else
                    Thread.sleep(1);
            }
        } catch (InterruptedException e) { }

        } finally {
            // The lock is released before the map lookup, so the next request may start while this
            // one collects its reply; replies are keyed by id, so the two do not mix.
            lock.unlock();
        }
        // remove both reads and drops the entry, so an answered reply is not kept in the map.
        HttpResponse response = pendingResponses.remove(msg_id);
        if (response == null) {
            // No response received
            response = new HttpResponse();
            // 999 marks "no reply", meaning the session left CONNECTED, the wait timed out or was
            // interrupted before a matching response came back.
            response.statusCode = 999;
            response.stream = null;
        }
        return response;
    }

    @Override
    public void setCallback(HttpCallback callback) {

    }

    @Override
    public HttpResponse post(String url, String mvaasCookie, String cookie, Map<String, String> header, String B, int bodySize)    {
        String msg_id = UUID.randomUUID().toString();
        String headerValue = AppUtils.formatHeaders(header);
        String httpCommandStr = "POST " + url + " HTTP/1.1\r\n";
        httpCommandStr += "Accept: */*\r\n";
        httpCommandStr += "Connection:keep-alive\r\n";
        // Content-Length counts the bytes of B in the platform default encoding that getBytes
        // uses.
        httpCommandStr += "Content-Length:"+B.getBytes().length+"\r\n";
        httpCommandStr += "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n";
        httpCommandStr += headerValue.isEmpty()?"":(headerValue+"\r\n");
        // message_id matches the response to this request
        httpCommandStr += "Cookie: message_id=" + msg_id + "\r\n\r\n";
        // The body follows the header terminator directly, so its bytes start at the receiver's
        // header end.
        httpCommandStr += B;

        ByteBuffer byteBuffer = ByteBuffer.wrap(httpCommandStr.getBytes());
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);

        lock.lock();
        try {
        headerEnd=0;
        contentLength=0;
        this.buffer=null;
        Log.i("httpPost2", "httpCommad "+httpCommandStr);

        send(buffer);
        long deadline = System.currentTimeMillis() + bodySize;

        try {
            // wait until the response arrives, the session is no longer connected or the timeout passes
            while (true)
            {
                if (pendingResponses.containsKey(msg_id) || owner.getState()!=WebRtcSession.CONNECTED
                        || (bodySize > 0 && System.currentTimeMillis() >= deadline)) break;
                else
                    Thread.sleep(1);
            }
        } catch (InterruptedException e) { }

        } finally {
            lock.unlock();
        }
        HttpResponse response = pendingResponses.remove(msg_id);
        if (response == null) {
            // No response received
            response = new HttpResponse();
            // Same 999 no-reply marker as in get.
            response.statusCode = 999;
            response.stream = null;
        }
        return response;
    }

    /**
     * Same request-and-wait cycle as post, sent with method PUT and an extra application/json
     * Content-Type line.
     */
    @Override
    public HttpResponse put(String url, String mvaasCookie, String cookie, Map<String, String> header, String B, int bodySize, boolean encryptReq) {
        String msg_id = UUID.randomUUID().toString();
        String headerValue = AppUtils.formatHeaders(header);
        String httpCommandStr = "PUT " + url + " HTTP/1.1\r\n";
        httpCommandStr += "Accept: */*\r\n";
        httpCommandStr += "Connection:keep-alive\r\n";
        httpCommandStr += "Content-Length:"+B.getBytes().length+"\r\n";
        httpCommandStr += "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n";
        httpCommandStr += "Content-Type: application/json\r\n";
        httpCommandStr += headerValue.isEmpty()?"":(headerValue+"\r\n");
        // message_id matches the response to this request
        httpCommandStr += "Cookie: message_id=" + msg_id + "\r\n\r\n";
        httpCommandStr += B;

        ByteBuffer byteBuffer = ByteBuffer.wrap(httpCommandStr.getBytes());
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);
        lock.lock();
        try {
        headerEnd=0;
        contentLength=0;
        this.buffer=null;
        Log.i("Demon", "httpCommad "+httpCommandStr);

        send(buffer);
        long deadline = System.currentTimeMillis() + bodySize;

        try {
            // wait until the response arrives, the session is no longer connected or the timeout passes
            while (true)
            {
                if (pendingResponses.containsKey(msg_id) || owner.getState()!=WebRtcSession.CONNECTED
                        || (bodySize > 0 && System.currentTimeMillis() >= deadline)) break;
                else
                    Thread.sleep(1);
            }
        } catch (InterruptedException e) { }

        } finally {
            lock.unlock();
        }
        HttpResponse response = pendingResponses.remove(msg_id);
        if (response == null) {
            // No response received
            response = new HttpResponse();
            response.statusCode = 999;
            response.stream = null;
        }
        return response;
    }

    /**
     * Builds the same POST request as post and waits in the same way, under the same lock.
     */
    @Override
    public HttpResponse postTunnel(String url, String mvaasCookie, String cookie, Map<String, String> header, String B, int bodySize, LinkedList<String> req, boolean keepRef) {
        String msg_id = UUID.randomUUID().toString();
        String headerValue = AppUtils.formatHeaders(header);
        String httpCommandStr = "POST " + url + " HTTP/1.1\r\n";
        httpCommandStr += "Accept: */*\r\n";
        httpCommandStr += "Connection:keep-alive\r\n";
        httpCommandStr += "Content-Length:"+B.getBytes().length+"\r\n";
        httpCommandStr += "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n";
    httpCommandStr += headerValue.isEmpty()?"":(headerValue+"\r\n");
        // message_id matches the response to this request
        httpCommandStr += "Cookie: message_id=" + msg_id + "\r\n\r\n";
        httpCommandStr += B;

        ByteBuffer byteBuffer = ByteBuffer.wrap(httpCommandStr.getBytes());
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);
        lock.lock();
        try {
        headerEnd=0;
        contentLength=0;
        this.buffer=null;
        Log.i("Demon", "httpCommad "+httpCommandStr);

        send(buffer);
        long deadline = System.currentTimeMillis() + bodySize;

        try {
            // wait until the response arrives, the session is no longer connected or the timeout passes
            while (true)
            {
                if (pendingResponses.containsKey(msg_id) || owner.getState()!=WebRtcSession.CONNECTED
                        || (bodySize > 0 && System.currentTimeMillis() >= deadline)) break;
                else
                    Thread.sleep(1);
            }
        } catch (InterruptedException e) { }

        } finally {
            lock.unlock();
        }
        HttpResponse response = pendingResponses.remove(msg_id);
        if (response == null) {
            // No response received
            response = new HttpResponse();
            response.statusCode = 999;
            response.stream = null;
        }
        return response;
    }

    public void close() {
        // Closes the channel, then disposes the native object behind it.
        dataChannel.close();
        dataChannel.dispose();
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        byte[] bytes;
        // A heap buffer hands over its backing array directly; otherwise the remaining bytes are
        // copied out.
        if (buffer.data.hasArray()) {
            bytes = buffer.data.array();
        } else {
            bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
        }

        // Collect response
        if (this.buffer==null)
            this.buffer = Arrays.copyOf(bytes,bytes.length);
        else {
            // Grows by concatenation: 100 bytes held plus a 60-byte message gives a 160-byte
            // array, with the old bytes first.
            byte[] newArray = new byte[this.buffer.length+bytes.length];
            System.arraycopy(this.buffer, 0, newArray, 0, this.buffer.length);
            System.arraycopy(bytes, 0, newArray, this.buffer.length, bytes.length);
            this.buffer = newArray.clone();
        }

        // Find end of http header
        if (headerEnd==0) {
            // The whole accumulated buffer is scanned, so a header terminator at its end or one
            // split across messages is found once its last byte has arrived.
            for(int i=0;i<=this.buffer.length-4;i++) {
                if (this.buffer[i]==0x0D && this.buffer[i+1]==0x0A &&
                        this.buffer[i+2]==0x0D && this.buffer[i+3]==0x0A) {
                    // headerEnd points at the first body byte: with the terminator at bytes 96-99
                    // it is 100.
                    headerEnd=i+4;
                    break;
                }
            }
        }

        String result;
        if (headerEnd !=0) {
            // result holds the header text, which is used below for Content-Length, the status and
            // message_id.
            result = new String(Arrays.copyOfRange(this.buffer,0,headerEnd-1));
            // Get Content-Length
            if (contentLength==0) {
                // Both spellings are tried. 15 is the length of the "Content-Length:" prefix, and
                // the value runs to the end of its line, so "Content-Length: 42\r\n" gives 42.
                int p = result.indexOf("Content-length:");
                if (p==-1) p = result.indexOf("Content-Length:");
                if (p!=-1) {
                    String tmp = result.substring(p + 15);
                    int end = tmp.indexOf("\r\n");
                    if (end != -1) tmp = tmp.substring(0, end);
                    contentLength = parseNonNegative(tmp);
                }
            }
        } else
            result = new String(Arrays.copyOf(this.buffer,this.buffer.length));
        
        // Wait body to receive all
        if (this.buffer.length - headerEnd < contentLength) return;

        // Reached only when the body is complete. With headerEnd 120 and contentLength 300, a
        // 400-byte buffer (280 body bytes) returned above to wait, while a 420-byte one comes
        // here. With no terminator found yet and contentLength 0, the whole buffer is treated as
        // the reply.
        logLong("Demon", "http response " + result);
        int p1 = result.indexOf("message_id=");
        // "message_id=" is 11 characters and a UUID string is 36, so the id is the 36 characters
        // after the prefix and p1 + 47 must fit in result. A match at index 0 is not accepted.
        if (p1 > 0 && p1 + 47 <= result.length()) {
            String msgId = result.substring(p1+11, p1+47);
            HttpResponse response = new HttpResponse();
            p1 = result.indexOf("HTTP/1.1 ");
            if(p1 >= 0 && p1 + 12 <= result.length()) {
                // The three characters after "HTTP/1.1 " are the status, so "HTTP/1.1 404 Not
                // Found" gives 404. Without a status line, statusCode is not set here.
                response.statusCode = parseNonNegative(result.substring(p1+9, p1+12));
            }
            // The stream gets the body bytes after headerEnd, or the whole buffer when no header
            // end was found.
            response.stream =(headerEnd >0)?new ByteArrayInputStream(Arrays.copyOfRange(this.buffer, headerEnd, this.buffer.length)):new ByteArrayInputStream(Arrays.copyOfRange(this.buffer, 0, this.buffer.length));
            // Putting the reply into the map is what releases the request that is polling for this
            // id.
            pendingResponses.put(msgId, response);

            // Reset so that the next message starts a new reply.
            headerEnd=0;
            contentLength=0;
            this.buffer=null;
        }
        else {
            // Without a usable message_id, the buffer and parse state are kept, so later messages
            // are appended to the same bytes.
            logLong("Demon", "http response  error");
        }
    }
}
