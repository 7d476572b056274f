/*
 * Stand-in for the P2P SDK's server entry (part of the native library's Java side, which is not
 * available): one P2P server as an IPv4 address in the long form the portal code builds, and a
 * port.
 */
package com.telvelia.camkeeper;

public class P2PServerInfo {
    public final long ip;
    public final int port;

    public P2PServerInfo(long ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
