/*
 * Reads a port configuration reply with SAX and writes the ports it finds straight into the given
 * DeviceInfo, also keeping the version and CapArray text. startElement arms expectingText.
 * characters keeps just the first text chunk of the element. endElement applies it according to
 * the tag and the device's HTTPS setting and mode. Port values go through Integer.valueOf, so a
 * non-numeric value throws out of the parse.
 */
package telvelia.ivewer.app;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PortConfigHandler  extends DefaultHandler {
	private String text = null;
	private Boolean expectingText = false;
	public String capArray;
	public String version = "";
	private DeviceInfo deviceInfo;
	int mode = -1;
	
	public PortConfigHandler(DeviceInfo deviceinfo, int paraMode){
		deviceInfo = deviceinfo;
		mode = paraMode;
	}
	
	@Override
	public void characters(char[] arg0, int start, int length) throws SAXException {
		// Only the first characters callback after a start tag is stored; expectingText is cleared
		// at once, so any later chunks of the same element are dropped.
		if(expectingText) {
			text = new String(arg0,start,length);
			expectingText = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		expectingText = false;
		if( localName.equalsIgnoreCase("Version")){
			version = text;
			Log.i("Demon", localName + " " + version);
		}
		
		// CMSPort and HTTPPort only replace Port for HTTPS devices whose UID has no "@". When both
		// appear, the one that comes later in the reply wins.
		if( localName.equalsIgnoreCase("CMSPort") && !deviceInfo.UID.contains("@")  && deviceInfo.bUseHTTPS == true){
			deviceInfo.Port = Integer.valueOf(text);
			
			Log.i("Jay", localName + " " + text);
		}
		
		if( localName.equalsIgnoreCase("HTTPPort")  && !deviceInfo.UID.contains("@")  && deviceInfo.bUseHTTPS == true){
			// For server models containing ND or NR, an HTTPPort of 80 or 8080 leaves Port as it
			// is. Any other value, or any other model, overwrites it.
			if(deviceInfo.ServerModel != null && !deviceInfo.ServerModel.isEmpty() && (deviceInfo.ServerModel.toUpperCase().contains("ND") || deviceInfo.ServerModel.toUpperCase().contains("NR")) && (Integer.valueOf(text) == 80 || Integer.valueOf(text) == 8080))
			{
				// keep the current port
			}
			else
			{
				deviceInfo.Port = Integer.valueOf(text);
			}
			Log.i("Jay", localName + " " + text);
		}
		
		if( localName.equalsIgnoreCase("HTTPSPort")  && !deviceInfo.UID.contains("@")){
			// HTTPSPort is taken when the device is not using HTTPS, or whenever mode is 0.
			if(deviceInfo.bUseHTTPS == false  || (mode == 0)) //only Http
			{
				deviceInfo.HTTPSPort = Integer.valueOf(text);
				Log.i("Jay", localName + " " + text);
			}
		}
		
		if( localName.equalsIgnoreCase("CapArray")){
			capArray = text;
			Log.i("Jay", localName + " " + capArray);
		}

		text="";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		expectingText=true;
	} 
}
