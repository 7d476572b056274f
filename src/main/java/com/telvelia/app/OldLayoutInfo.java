package com.telvelia.app;

import java.io.Serializable;

/**
 * Base serialized fields of a layout cell (a camera, or a channel of a server); LayoutInfo adds
 * the newer ones.
 */
public class OldLayoutInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** AppConstants.layoutTypeCamera (IP camera), layoutTypeServer (server), layoutTypeMvaasLocal (account camera), layoutTypeMvaasTunnel. */
	public int LayoutType = 0;
	public String CameraID = "";
	public String CameraIP = "";
	public int CameraPort = 0;
	public String CameraUserName = "";
	public String CameraUserPassword = "";
	public String HostName = "";
	public String ServerIP = "";
	public int ServerPort = 0;
	public String ServerUserName = "";
	public String ServerUserPassword = "";
	public String ModelName = "";
	/** Stream access names, one per stream; for a server, [0] is the path prefix and [2] the camera name. */
	public String[] RtspName = null;
	/** Resolution per stream, "WIDTHxHEIGHT". */
	public String[] Resolutin = null;
	/** Number of streams. */
	public int Stream = 0;
	/** Stream index used in the grid. */
	public int MinStream = 0;
	/** Stream index used in single view. */
	public int UserSetStream = 0;
	/** Channel, counted from 1. */
	public int UserSetChannel = 1;
	public int NVideoIn = 0;
	public int FisheyeView = 0;
	public int PTZ = 0;
	public int EPTZ = 0;
	public int Fisheye = 0;
	public int ISPTZ = 0;
}
