package telvelia.mvaas.app.upgradefirmware;

import java.util.Date;
import java.util.Timer;

import telvelia.ivewer.app.CgiRequestTask;

/**
 * One camera's firmware upgrade as FirmwareUpgradeManager tracks it: filled from the portal's
 * QueryUpgradeInfo entry, then carried through the OTA request and the version check.
 * status: 0 new, 1 downloading, 2 waiting for the camera to come back, 3 download failed,
 * 4 check timed out or version mismatch.
 */
public class DeviceUpgrade {
    public String cameraId;
    public String model;
    public String version;
    public String downloadUrl;
    public String downloadHost;
    public String hostName;
    public int status = 0;
    public boolean selected = false;
    public Date checkTime;
    public Date deadline;
    public Timer timer;
    public CgiRequestTask task;
}
