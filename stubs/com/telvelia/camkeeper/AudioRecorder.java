/*
 * Stand-in for the streaming library's microphone recorder (native code in the original, served by
 * no registry). A talk channel (an AudioConsumer) that is prepared tells the recorder through its
 * handler (message 0x13c4) that it can take samples. This stand-in records nothing: it notes that a
 * consumer is ready and feeds it no samples.
 */
package com.telvelia.camkeeper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AudioRecorder {
    /** Message sent by a consumer once it is prepared to take samples. */
    private static final int CONSUMER_READY = 0x13c4;

    private static boolean consumerReady;

    /** Where the talk channel's messages go; runs on the main thread. */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CONSUMER_READY) consumerReady = true;
        }
    };

    /** Takes the recorded PCM samples, for example a talk channel that sends them to a camera. */
    public interface AudioConsumer {
        boolean prepare();

        int write(short[] pcm, int sampleCount, int offset);

        int getFrameSize();

        void release();
    }
}
