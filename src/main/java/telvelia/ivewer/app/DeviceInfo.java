/*
 * Extends the base device record with server details, HTTPS settings, an ancestor-station chain
 * and protocol names. It adds two checks built on these fields: one compares ServerVersion against
 * a given version, and the other looks up a protocol name in sProtocol.
 */
package telvelia.ivewer.app;

import com.telvelia.util.Version;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class DeviceInfo extends OldDeviceInfo {
	private static final long serialVersionUID = 4816064351814399311L;
    public String ServerModel = "";
    public String ServerVersion = "";
    public boolean bUseHTTPS = false;
    public LinkedList<ParentInfo> SubStatonID = null;
    public boolean HasStationManage = false;
    public boolean bUpdate = false;
    public int HTTPSPort = 0;
    public boolean supportCrowdControl = false;
    public int ServerType = 0;
    public int Protocol = 0;
    public String OwnerID = "";
    public String ConfirmToken = "";
    public HashMap<String, Integer> mLogicalTree = null;
    public int DONum = 0;
    public String[] sProtocol = null;
    public String signalServer = "";
    /**
     * Returns true when ServerVersion orders equal to or after strVersion under Version.compareTo.
     */
    public boolean isVersionAtLeast(String strVersion) {
        Version v1 = new Version(ServerVersion);
        Version v2 = new Version(strVersion);
        return v1.compareTo(v2) >= 0;
    }
    public boolean supportsProtocol(String p) {
    	if(sProtocol == null)
    		return false;
        // For webrtc, UID must have at least 15 characters. A suffix from index 15 that is exactly
        // "N" turns support off, as with a 16-character UID ending in N.
        if("webrtc".equals(p)) {
            if(Arrays.asList(sProtocol).contains(p)) {
                String suffix15 = UID.substring(15);
                return !suffix15.equals("N");
            }
            return false;
        }
        return Arrays.asList(sProtocol).contains(p);
    }
    
    public static class ParentInfo implements Serializable{
    	public String ID = "";
    	public String Name = "";
    }

}
