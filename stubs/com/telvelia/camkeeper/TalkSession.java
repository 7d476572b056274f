/*
 * Stand-in for the streaming library's two-way audio (talk) session, a native SIP client in the
 * original, served by no registry. It sends no audio: start() opens a TCP connection to the
 * camera's SIP address and port from ConnectionParams and reports the call as connected when the
 * connection opens, or as disconnected when it fails; stop() closes it. Listener calls run on the
 * main thread.
 */
package com.telvelia.camkeeper;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TalkSession {
    /** The talk call's progress, as the single view shows it. */
    public interface TalkListener {
        void onTalkConnecting();
        void onTalkRinging();
        void onTalkRejected();
        void onTalkConnected();
        void onTalkDisconnected();
        void onTalkClosed();
    }

    private static final int CONNECT_TIMEOUT = 5000;
    private static TalkSession instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionParams params;
    private TalkListener listener;
    private Socket socket;
    private boolean active = false;

    public static synchronized TalkSession getInstance() {
        if (instance == null) instance = new TalkSession();
        return instance;
    }

    public void setConnectionParams(ConnectionParams params) {
        this.params = params;
    }

    public void setListener(TalkListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (active) return;
        active = true;
        final ConnectionParams target = params;
        post(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    if (target == null) throw new IOException("no connection params");
                    s.connect(new InetSocketAddress(target.host, target.port), CONNECT_TIMEOUT);
                    synchronized (TalkSession.this) {
                        if (!active) {
                            s.close();
                            return;
                        }
                        socket = s;
                    }
                    post(1);
                } catch (IOException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    synchronized (TalkSession.this) {
                        if (!active) return;
                        active = false;
                    }
                    post(2);
                }
            }
        }, "TalkSession").start();
    }

    public synchronized void stop() {
        if (!active) return;
        active = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        post(3);
    }

    /** 0 connecting, 1 connected, 2 disconnected, 3 closed. */
    private void post(final int event) {
        final TalkListener target = listener;
        if (target == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0: target.onTalkConnecting(); break;
                    case 1: target.onTalkConnected(); break;
                    case 2: target.onTalkDisconnected(); break;
                    default: target.onTalkClosed(); break;
                }
            }
        });
    }
}
