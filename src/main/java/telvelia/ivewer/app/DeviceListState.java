/*
 * Queries a camera over ONVIF for its time settings and stores the parsed answer in
 * PlaybackController's static fields. doInBackground picks a route to the device service and posts
 * a body built by TelveliaJNILib for command 1. It then rewrites the TZ value in the reply and has
 * the native parser turn it into one string. onPostExecute splits that string on the UI thread
 * into a 15-character timestamp, a two-digit offset, a timezone id and optionally two range times.
 * A listener, if set, hears whether a non-empty string came back.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.PlaybackController;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.camkeeper.ONVIFCommand;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;
import com.telvelia.util.http.StreamUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import telvelia.mvaas.app.MvaasManager;

public class DeviceListState extends AsyncTask<Void, Void, String>
{
	public interface TimezoneListener
	{
		public void onTimezoneResult(boolean result);
	}
	
	@Override
    protected void onPostExecute(String result) {
		// A null or empty result leaves every PlaybackController field untouched and reports
		// false.
		boolean bResult = (result != null && !result.isEmpty());
		if (bResult)
		{
			Log.d("jdoe", result);
			
		 	SimpleDateFormat formatTxt1 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		 	formatTxt1.setTimeZone(TimeZone.getTimeZone("GMT"));
		 	// The wall clock is recorded in the same step as the parsed timestamp below.
		 	PlaybackController.startWallTime = System.currentTimeMillis();
		 	
		 	try {
                // Characters 0 to 14 must read yyyyMMdd_HHmmss and are taken as GMT. If they don't
                // parse, playedOffset keeps its old value and the rest of the string is still
                // read.
                PlaybackController.playedOffset = formatTxt1.parse(result.substring(0, 15)).getTime();
		 	} catch(ParseException e)
		 	{
		 		Log.e("jdoe", e.toString());
		 	}
            
            // Characters 15 and 16 must be digits, otherwise parseInt throws here.
            PlaybackController.utcOffsetMinutes = Integer.parseInt(result.substring(15, 17));
            
            String remain = result.substring(17);
            String[] remainToken = remain.split(",");
            PlaybackController.timeZoneId = remainToken[0];
            
            // GMT+13 is the id fixTimezoneString writes in place of TOT-13, and forcing the offset
            // to 0 also skips the range parsing below.
            if ("GMT+13".equals(PlaybackController.timeZoneId))
            	PlaybackController.utcOffsetMinutes = 0;
            
            // Range times are read only with a positive offset and exactly two tokens after the
            // id. Each has 'T' swapped for '_' so it fits the same pattern.
            if (PlaybackController.utcOffsetMinutes > 0 && remainToken.length == 3)
			{
				try
				{
					PlaybackController.rangeStart = formatTxt1.parse(remainToken[1].replace('T', '_')).getTime();
					PlaybackController.rangeEnd = formatTxt1.parse(remainToken[2].replace('T', '_')).getTime();
				} catch(ParseException e)
				{
					Log.e("jdoe", e.toString());
				}
			}   
		}
		
		if (listener != null)
			listener.onTimezoneResult(bResult);
    }
	
    @Override
    protected String doInBackground(Void... params) {
    	
    	
    	HttpRequester httpRequester = HttpClientFactory.getInstance().createClient();
    	String serverURL = "/onvif/device_service";
    	if (layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal)
    	{
    		if (layoutInfo.supportsProtocol("webrtc"))
    		{
	    		MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext()); 
	        	HttpEngine httpEngine = mvaasManager.getWebRtc().getHttpChannel(layoutInfo.CameraID);
	        	httpRequester = HttpClientFactory.getInstance().createClient(httpEngine);    		
    		}
    		else
    		{
    			MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
                int proxyPort = mvaasManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);        
                serverURL = "http://127.0.0.1:" + proxyPort + "/onvif/device_service";
    		}
    	}
    	else if (AppConfig.httpsEnabled && layoutInfo.bUseHTTPS) 
        	serverURL = "https://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraHTTPSPort + "/onvif/device_service";
    	else
    		serverURL = "http://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraPort + "/onvif/device_service";
    	
		try
		{
       		ONVIFCommand onvifCommand = new ONVIFCommand();
       		onvifCommand.command = 1;
       		
       		String requestString = TelveliaJNILib.composeONVIFBody(onvifCommand);
       		
       		HttpResponse hResponse = httpRequester.postTunnelDefault(serverURL, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, requestString, null, false);

        	if (hResponse.statusCode == 200 && hResponse.stream != null)
        	{
        		String result = StreamUtil.readAll(hResponse.stream);
        		Log.d("jdoe", "result = " + result);
        		
            	// This must run before parseONVIFResult, since it may clear posixTimezone on the
            	// command object that is then passed to the parser.
            	result = fixTimezoneString(onvifCommand, result);
            	
            	return TelveliaJNILib.parseONVIFResult(onvifCommand, result);
        	}
        	
		} catch (Exception e) {
			Log.e("jdoe", e.toString());
		}
        
       	// A non-200 status, a missing stream or any exception ends here with null.
       	return null;
    }
    
    private TimezoneListener listener = null;
    private LayoutInfo layoutInfo;
    
    public DeviceListState(LayoutInfo layoutInfo, TimezoneListener listener)
    {
    	this.layoutInfo = layoutInfo;
    	this.listener = listener;
    }

	// Rewrites the device's TZ value into a form the native parser understands
	private String fixTimezoneString(ONVIFCommand onvifCommand, String result) 
	{
		String szTaggedTZ = "<tt:TZ>";
		String szTaggedTZ2 = "</tt:TZ>";
		int iTaggedIndex = result.indexOf(szTaggedTZ);
		int iTaggedIndex2 = result.indexOf(szTaggedTZ2);
		// Both tags must be found past position 0; otherwise the reply is returned unchanged.
		if (iTaggedIndex > 0 && iTaggedIndex2 > 0)
		{
			String subResult = result.substring(iTaggedIndex + szTaggedTZ.length(), iTaggedIndex2);
			
			if (subResult.equals("TOT-13"))
			{
				// String.replace swaps every occurrence of this text in the whole reply, not only
				// the text inside the tag.
				result = result.replace(subResult, "GMT+13");
				onvifCommand.posixTimezone = false;
			}
			
			String szTaggedDST = "&gt;";
			int iTaggedIndexDST = subResult.indexOf(szTaggedDST);
			// Text after the escaped '>' becomes the offset: for a TZ value of X&gt;-3 the tag
			// reads UTC-3, and for X&gt;3 it reads UTC+3.
			if (iTaggedIndexDST > 0)
			{
				String dstOffset = subResult.substring(iTaggedIndexDST + szTaggedDST.length());
				if (dstOffset.indexOf("-") == 0)
					result = result.replace(subResult, "UTC" + dstOffset);
				else
					result = result.replace(subResult, "UTC+" + dstOffset);	
			}
		}
		return result;
	}
}
