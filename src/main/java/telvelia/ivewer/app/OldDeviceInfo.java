/*
 * Serializable base record for a device's type, UID, name, address, credentials and port.
 */
package telvelia.ivewer.app;

import java.io.Serializable;

public class OldDeviceInfo implements Serializable {
	public int Type = 0;
	public String UID = "";
	public String Name = "";
	public String IP = "";
	public String UserName = "";
	public String UserPassword = "";
	public int Port = 0;

}
