package telvelia.mvaas.app.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the QueryAllCamera service: the P2P servers and the account's cameras and servers.
 */
public class QueryAllDeviceResponse extends BaseResponse {
    @SerializedName("P2PServers")
    public List<P2PServer> p2pServers;

    @SerializedName("Cameras")
    public List<CameraRegistration> cameras;

    public static class P2PServer {
        @SerializedName("Address")
        public String address;

        @SerializedName("Port")
        public int port;
    }

    public static class CameraRegistration {
        /**
         * Digits and dots mark a server (NVR).
         */
        @SerializedName("CameraID")
        public String id;

        @SerializedName("Name")
        public String name;

        @SerializedName("Username")
        public String username;

        @SerializedName("Password")
        public String password;

        @SerializedName("OwnerID")
        public String ownerId;

        /**
         * Set while a share of this device waits for the user's reply.
         */
        @SerializedName("ConfirmToken")
        public String confirmToken;

        @SerializedName("Protocols")
        public String[] protocols;

        @SerializedName("Signal")
        public String signal;

        @SerializedName("Firmware")
        public FirmwareVersion firmware;

        @SerializedName("ExtraInfo")
        public ExtraInfo extraInfo;

        @SerializedName("Capability")
        public CapabilityInfo capability;

        /**
         * Not sent: the decoded extraInfo config, filled in by the app.
         */
        public transient String config;
    }

    public static class FirmwareVersion {
        /**
         * "MODEL-x.y"
         */
        @SerializedName("Version")
        public String version;
    }

    public static class ExtraInfo {
        /**
         * Base64 of key='value' lines.
         */
        @SerializedName("EncodedConfig")
        public String encodedConfig;

        @SerializedName("FirmwareVersion")
        public String firmwareVersion;
    }

    public static class CapabilityInfo {
        @SerializedName("StreamInfo")
        public StreamInfo streamInfo;

        @SerializedName("Media")
        public MediaInfo media;
    }

    public static class StreamInfo {
        @SerializedName("Count")
        public int count;
    }

    public static class MediaInfo {
        @SerializedName("Streams")
        public Streams streams;
    }

    public static class Streams {
        @SerializedName("Stream1")
        public Stream stream1;

        @SerializedName("Stream2")
        public Stream stream2;

        @SerializedName("Stream3")
        public Stream stream3;

        @SerializedName("Stream4")
        public Stream stream4;
    }

    public static class Stream {
        @SerializedName("AccessName")
        public String accessName;
    }
}
