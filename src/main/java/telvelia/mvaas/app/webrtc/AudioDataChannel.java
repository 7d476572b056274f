/*
 * Turns 16-bit PCM frames from the audio recorder into one-byte codes and streams them over a
 * WebRTC data channel. write converts each frame through a precomputed 8192-entry table into a
 * growable buffer under a class-wide lock. On its first call, write also starts a background
 * thread that repeatedly takes whatever is buffered, resets the count and sends it as one binary
 * message. release ends that thread's loop, and prepare clears the count and thread reference so
 * the next write starts a fresh thread.
 */
package telvelia.mvaas.app.webrtc;

import android.os.Message;
import android.util.Log;

import com.telvelia.camkeeper.AudioRecorder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.DataChannel;

public class AudioDataChannel implements DataChannel.Observer, AudioRecorder.AudioConsumer {
    final private DataChannel dataChannel;

    /**
     * Holds one output byte per input sample, so its starting size fits 6400 samples before write
     * has to enlarge it.
     */
    private byte[] uploadBuffer = new byte[6400];
    // Lookup table mapping 13-bit PCM samples to 8-bit logarithmic codes
    private static byte[] sampleTable = new byte[8192];
    static {
        // Each round writes 16 runs of `counting` equal bytes upward from index 0 and the paired
        // value downward from 8191; the run length doubles from 1 to 128 over eight rounds, and
        // index carries on from where the previous round stopped.
        int counting = 1;
        int k = 0;
        while (counting <= 128) {
            int index = (counting << 4) - 16;
            for ( int j = 0; j < 16; ++j ) {
                byte value1 = (byte)( (j + k) ^ 0x7f );
                byte value2 = (byte)( value1 + 128 );
                for (int limit = index + counting; index <  limit; ++index ) {
                    sampleTable[index] = value1;
                    sampleTable[8191 - index] = value2;
                }
            }
            counting <<= 1;
            k += 16;
        }
    }

    /**
     * Count of converted bytes waiting at the start of uploadBuffer; write adds to it and the
     * upload thread sets it back to zero.
     */
    private volatile int bufferedBytes;
    private Thread uploadThread;
    private volatile boolean released;

    /**
     * Static, so every instance shares this one lock even though each has its own buffer.
     */
    private static Lock bufferLock = new ReentrantLock();

    /**
     * Shifting right by 4 keeps the sign, and the 13-bit mask sends negatives to the top of the
     * table: sample 1000 gives index 62, sample -16 gives -1, masked to 8191. The caller must
     * leave room for count bytes after offset.
     */
    public int convertSamples(short[] samples, int count, byte[] speexBuf, int offset) {
        for ( int i = 0; i < count; ++i ) {
            speexBuf[offset] = sampleTable[(samples[i] >> 4) & 0x1fff];
            ++offset;
        }
        return count;
    }

    public AudioDataChannel(DataChannel dataChannel) {
        this.uploadThread = null;
        this.released = false;

        this.dataChannel = dataChannel;
        this.dataChannel.registerObserver(this);
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {

    }

    @Override public int write(short[] pcmBuf, int sampleCount, int pcmOffset) {
        bufferLock.lock();
        // The buffer grows when needed: any data not drained before the next
        // write adds to bufferedBytes.
        try {
            // Grows to exactly the needed size, not by a factor, so a backlog of unsent data can
            // enlarge the array on each write.
            if (this.bufferedBytes + sampleCount > this.uploadBuffer.length) {
                this.uploadBuffer = Arrays.copyOf(this.uploadBuffer, this.bufferedBytes + sampleCount);
            }
            int amount = convertSamples(pcmBuf, sampleCount, this.uploadBuffer, this.bufferedBytes);
            bufferedBytes += amount;
        } finally {
            bufferLock.unlock();
        }
        Log.i("Demon","uploadAudioDat 1 " + bufferedBytes);

        // Only the first write after construction or prepare starts the sender; later writes just
        // add to the buffer.
        if (this.uploadThread == null) {
            this.uploadThread = new Thread() {
                public void run() {
                    try {
                        while(!released){
                            // Busy-polls without sleeping; the count is checked before the lock is
                            // taken and read again under it.
                            if(bufferedBytes != 0){
                                bufferLock.lock();
                                ByteBuffer buff = ByteBuffer.wrap(uploadBuffer,0,bufferedBytes);
                                Log.i("Demon", "uploadAudioDat 2 " + bufferedBytes);
                                // Zeroing under the lock makes the next write fill from the start
                                // of the buffer while this batch is sent outside the lock.
                                bufferedBytes = 0;
                                bufferLock.unlock();
                                DataChannel.Buffer dataBuffer = new DataChannel.Buffer(buff, true);
                                dataChannel.send(dataBuffer);

                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            this.uploadThread.start();
        }
        return sampleCount;
    }

    @Override
    public void release() {
        this.released = true;
    }

    @Override
    public boolean prepare() {
        // Clearing uploadThread here is what lets write start a new sender after an earlier
        // release.
        this.bufferedBytes = 0;
        this.uploadThread = null;
        this.released = false;
        Message msg = new Message();
        msg.what = 0x13c4;
        AudioRecorder.handler.sendMessage(msg);
        return true;
    }

    @Override
    public int getFrameSize() {
        // 1280 samples per frame.
        return 8 * 160;
    }

    public void closeChannel() {
        this.dataChannel.close();
        this.dataChannel.dispose();
    }
}
