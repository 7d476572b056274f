/*
 * Wraps a WebRTC data channel that carries a simple on/off control with replies. sendStart and
 * sendStop each send a single binary byte, 1 or 0, and every incoming message is copied into a
 * fresh array and passed to the callback last given to setCallback. close both closes and disposes
 * the native channel, so the wrapper cannot be used afterwards.
 */
package telvelia.mvaas.app.webrtc;

import com.telvelia.util.http.HttpCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;

public class DataChannelWrapper implements DataChannel.Observer {
    private final DataChannel dataChannel;
    private final Lock lock = new ReentrantLock();
    private final Condition queueFull = this.lock.newCondition();
    private HttpCallback callback = null;


    public DataChannelWrapper(DataChannel dataChannel) {
        this.dataChannel = dataChannel;
        this.dataChannel.registerObserver(this);
    }

    @Override
    public void onBufferedAmountChange(long l) {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Uses the buffer's capacity as the message length and reads it all from the current
        // position into a new array.
        int length = buffer.data.capacity();
        byte[] data = new byte[length];
        buffer.data.get(data);
        // Messages that arrive before a callback is set are dropped.
        if (this.callback != null) {
            this.callback.callback(data, length);
        }
    }

    private void send(DataChannel.Buffer buffer) {
        this.dataChannel.send(buffer);
    }

    public void close() {
        this.dataChannel.close();
        this.dataChannel.dispose();
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void sendStart() {
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte [] {1});
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);
        this.send(buffer);
    }
    public void sendStop() {
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte [] {0});
        DataChannel.Buffer buffer = new DataChannel.Buffer(byteBuffer, true);
        this.send(buffer);
    }


}
