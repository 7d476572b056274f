/*
 * Holds a signalling message mapped by Gson, with helpers that turn its fields into org.webrtc
 * objects. The nested sdp object carries either a remote ICE candidate or an SDP answer, read by
 * parseRemoteIce or parseRemoteSdp; both dereference sdp, so it must be present.
 */
package telvelia.mvaas.app.webrtc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class SignalResponse {
    @SerializedName("request")
    public String request;
    @SerializedName("response")
    public String response;
    @SerializedName("caller_id")
    public String callerID;
    @SerializedName("type")
    public String type;
    @SerializedName("ice_config")
    public IceConfig iceConfig;
    @SerializedName("sdp")
    public IceCandidateInfo sdp;
    @SerializedName("snapshot")
    public String snapshot;
    @SerializedName("device_id")
    public String deviceID;
    @SerializedName("webrtc_ver")
    public String version;


    /**
     * True only when the response field is exactly "success"; null or any other value gives false.
     */
    public boolean isSuccess() {
        return "success".equals(this.response);
    }

    public IceCandidate parseRemoteIce() {
        return new IceCandidate(this.sdp.sdpMid, this.sdp.sdpMLineIndex, this.sdp.candidate);
    }

    /**
     * The remote description is always typed as an ANSWER.
     */
    public SessionDescription parseRemoteSdp() {
        return new SessionDescription(SessionDescription.Type.ANSWER, this.sdp.sdp);
    }

    class IceServer{
        @SerializedName("urls")
        public String urls;
        @SerializedName("username")
        public String username;
        @SerializedName("credential")
        public String credential;
    }

    public class IceConfig {
        @SerializedName("iceServers")
        public List<IceServer> iceServers;
    }

    public class IceCandidateInfo {
        @SerializedName("candidate")
        public String candidate;
        @SerializedName("sdpMLineIndex")
        public int sdpMLineIndex;
        @SerializedName("sdp")
        public String sdp;
        @SerializedName("sdpMid")
        public String sdpMid;
    }

    /**
     * Reads only the single character after a leading "v": "v2" and "v23" both give 2. A null
     * version, or one that does not start with "v", gives 0.
     */
    public int parseVersion(){
        int ret = 0;
        if(this.version != null){
            int idx = this.version.indexOf("v");
            if(idx == 0){
                ret = Integer.valueOf(this.version.substring(1,2));
            }
        }
        return ret;
    }
}
