/*
 * Sends HTTP-style GET requests over a WebRTC data channel and matches each reply to its caller by
 * a random message id carried in a Cookie header. httpGet sends the request, then polls the shared
 * responses map until its id appears or the timeout passes. onMessage runs on the channel's
 * callbacks and appends each chunk to receivedBytes. It finds the header end and Content-Length,
 * and once the whole body is present it stores the reply under the echoed id and resets the parse
 * fields for the next reply.
 */
package com.telvelia.camkeeper.webrtc;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;

public class DataChannelHttpClient implements DataChannel.Observer {
    private final DataChannel dataChannel;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    /**
     * A concurrent map, because onMessage adds entries while httpGet polls and removes them on
     * another thread.
     */
    private Map<String, String> responses = new ConcurrentHashMap<String, String>();
    /**
     * Parse state for the reply being assembled: zero or null means not found yet, and all three
     * are reset after a reply is stored.
     */
    private int contentLength = 0;
    private int headerEnd = 0;
    private byte[] receivedBytes = null;

    public DataChannelHttpClient(DataChannel dataChannel) {
        this.dataChannel = dataChannel;
        this.dataChannel.registerObserver(this);
    }

    private void send(DataChannel.Buffer buffer) {
        dataChannel.send(buffer);
    }

    public String httpGet(String path, String host, String token, String cookie, int timeoutMillis, boolean close) {
        // A UUID string is 36 characters, which is exactly how many characters onMessage reads
        // back after "message_id=".
        String messageId = UUID.randomUUID().toString();

        String request = "GET " + path + " HTTP/1.1\r\n";
        request += "Accept: text/plain\r\n";
        request += "Connection:keep-alive\r\n";
        request += "Content-Length:0\r\n";
        request += "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n";
        request += "Cookie: message_id=" + messageId + "\r\n";
        request += "\r\n";

        DataChannel.Buffer buffer = new DataChannel.Buffer( ByteBuffer.wrap(request.getBytes()), true);

        // The lock is held for the whole wait, so concurrent httpGet calls run one at a time.
        lock.lock();
        Log.i("Demon", "httpCommad " + request);
        send(buffer);
        try {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            // Polls every millisecond; if the deadline passes first, remove below returns null to
            // the caller.
            while(!responses.containsKey(messageId) && System.currentTimeMillis() < deadline) {
                Thread.sleep(1);
            }
        }
        catch (InterruptedException e) {
        }
        lock.unlock();
        return responses.remove(messageId);
    }

    @Override
    public void onBufferedAmountChange(long l) {
    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
//wait for several data channel callbacks to receive completed response
        byte[] bytes;

        if (buffer.data.hasArray()) {
            bytes = buffer.data.array();
        }
        else {
            // the ByteBuffer isn't backed by an accessible array
            bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
        }

        if (receivedBytes == null) {
            receivedBytes = Arrays.copyOf(bytes, bytes.length);
        }
        else {
            byte[] newReceivedBytes = new byte[receivedBytes.length + bytes.length];
            System.arraycopy(receivedBytes, 0, newReceivedBytes, 0, receivedBytes.length);
            System.arraycopy(bytes, 0, newReceivedBytes, receivedBytes.length, bytes.length);
            receivedBytes = newReceivedBytes.clone();
        }

        if(headerEnd == 0) {
            // Looks for CR LF CR LF and points headerEnd just past it, e.g. a blank line starting
            // at index 40 gives 44; once found it is not searched again.
            for(int i = 0; i <= receivedBytes.length - 4; i++) {
                if(receivedBytes[i] == 0x0D && receivedBytes[i+1] == 0x0A && receivedBytes[i+2] == 0x0D && receivedBytes[i+3] == 0x0A) {
                    headerEnd = i + 4;
                    break;
                }
            }
        }

        String response;

        if(headerEnd != 0) {
            response = new String(Arrays.copyOfRange(receivedBytes, 0, headerEnd -1));

            if (contentLength == 0) {
                int index = response.indexOf("Content-length:");
                if(index == -1)
                    index = response.indexOf("Content-Length:");
                if (index != -1) {
                    String cl = response.substring(index);
                    // substring(16) skips the 15-character label plus one more character, so
                    // "Content-Length: 42" yields 42; it is read once per reply.
                    contentLength = Integer.valueOf(cl.substring(16, cl.indexOf("\r\n")));
                }
            }
        }
        else
            response = new String(Arrays.copyOf(receivedBytes, receivedBytes.length));

        // Returns until header and body are complete, e.g. headerEnd 44 and contentLength 100 need
        // at least 144 bytes.
        if (receivedBytes.length < headerEnd + contentLength) {
            return;
        }

        Log.i("Demon", "http response " + response);
        String patternStr = "message_id=";
        int index = response.indexOf(patternStr);
        if (index > 0) {
            String messageId = response.substring(index + patternStr.length(), index + patternStr.length() + 36);
            responses.put(messageId, new String(Arrays.copyOfRange(receivedBytes, 0, receivedBytes.length)));
            // Clearing all three fields makes the next chunk start a new reply.
            headerEnd = 0;
            contentLength = 0;
            receivedBytes = null;
        }
    }
}
