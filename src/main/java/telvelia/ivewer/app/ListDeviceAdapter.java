/*
 * Fetches the recorded slices for a window around a start time from a camera's lsctrlrec.cgi
 * getSlices request and hands them to a listener. The constructor fixes the window, and
 * doInBackground turns its ends into UTC query strings. It then picks a route and streams the
 * reply through SlicesHandler. onPostExecute delivers a list, which is empty when parsing fails,
 * or null when the request was not answered with 200 and a body.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;
import android.util.Log;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.TimeRange;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpEngine;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import telvelia.mvaas.app.MvaasManager;

public class ListDeviceAdapter extends AsyncTask<Void, Void, List<TimeRange>>
{	
	public interface SliceListener 
	{
		void onSlicesLoaded(List<TimeRange> sliceList);
	}
	
	@Override
    protected void onPostExecute(List<TimeRange> sliceList) {
		if (listener != null)
			listener.onSlicesLoaded(sliceList);
    }
	
	
    @Override
    protected List<TimeRange> doInBackground(Void... params) {
       	// Times are formatted with '_' and then switched to 'T', giving yyyy-MM-ddTHH:mm:ss for
       	// the query.
       	SimpleDateFormat formatISO = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);    	
    	formatISO.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
    	
    	Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	// TimeZone.getTimeZone falls back to GMT for an id it doesn't know.
    	Calendar cameraCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneId));
    	
    	
    	// windowStart's GMT fields are read as wall-clock time in the camera's zone and converted
    	// back. For example, with a +2 hour zone, 12:00:00 becomes 10:00:00 in the query.
    	utcCalendar.setTimeInMillis(windowStart);
        cameraCalendar.set(Calendar.YEAR, utcCalendar.get(Calendar.YEAR));
        cameraCalendar.set(Calendar.MONTH, utcCalendar.get(Calendar.MONTH));
        cameraCalendar.set(Calendar.DAY_OF_MONTH, utcCalendar.get(Calendar.DAY_OF_MONTH));
        cameraCalendar.set(Calendar.HOUR_OF_DAY, utcCalendar.get(Calendar.HOUR_OF_DAY));
        cameraCalendar.set(Calendar.MINUTE, utcCalendar.get(Calendar.MINUTE));
        cameraCalendar.set(Calendar.SECOND, utcCalendar.get(Calendar.SECOND));
        String startTime = formatISO.format(cameraCalendar.getTime()).replace("_", "T");
        
        // The window end gets the same conversion, with every field overwritten. Milliseconds are
        // never set, but the pattern drops them anyway.
        utcCalendar.setTimeInMillis(windowEnd);
        cameraCalendar.set(Calendar.YEAR, utcCalendar.get(Calendar.YEAR));
        cameraCalendar.set(Calendar.MONTH, utcCalendar.get(Calendar.MONTH));
        cameraCalendar.set(Calendar.DAY_OF_MONTH, utcCalendar.get(Calendar.DAY_OF_MONTH));
        cameraCalendar.set(Calendar.HOUR_OF_DAY, utcCalendar.get(Calendar.HOUR_OF_DAY));
        cameraCalendar.set(Calendar.MINUTE, utcCalendar.get(Calendar.MINUTE));
        cameraCalendar.set(Calendar.SECOND, utcCalendar.get(Calendar.SECOND));
        String endTime = formatISO.format(cameraCalendar.getTime()).replace("_", "T");
        
        // Only the handler's default end is capped at limit; the query still uses the full
        // endTime.
        long windowEndLimit = windowEnd;
        if (windowEnd > limit) 
        	windowEndLimit = limit;
        
        HttpRequester httpRequester = HttpClientFactory.getInstance().createClient();
        String serverURL;
        
        // Route choice matches the device-service task, but the WebRTC channel takes a path
        // without a host.
        if (layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal)
        {
        	if (layoutInfo.supportsProtocol("webrtc"))
        	{
        		MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext()); 
            	HttpEngine httpEngine = mvaasManager.getWebRtc().getHttpChannel(layoutInfo.CameraID);
            	httpRequester = HttpClientFactory.getInstance().createClient(httpEngine);
            	serverURL = "/cgi-bin/admin/lsctrlrec.cgi?cmd=getSlices&recStartTime=" + startTime + "&recEndTime=" + endTime;
        	}
        	else
        	{
        		MvaasManager mvaasManager = MvaasManager.getInstance(TelveliaApplication.getAppContext());
                int proxyPort = mvaasManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);        
                serverURL = "http://127.0.0.1:" + proxyPort + "/cgi-bin/admin/lsctrlrec.cgi?cmd=getSlices&recStartTime=" + startTime + "&recEndTime=" + endTime;
        	}
        }
        else if (AppConfig.httpsEnabled && layoutInfo.bUseHTTPS) 
        	serverURL = "https://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraHTTPSPort + "/cgi-bin/admin/lsctrlrec.cgi?cmd=getSlices&recStartTime=" + startTime + "&recEndTime=" + endTime;
        else
        	serverURL = "http://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraPort + "/cgi-bin/admin/lsctrlrec.cgi?cmd=getSlices&recStartTime=" + startTime + "&recEndTime=" + endTime;
        
        HttpResponse hResponse = httpRequester.getRaw(serverURL, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, 60000, false);
        // Any other status or a missing stream returns null, which the listener can tell apart
        // from an empty list.
        if (hResponse.statusCode == 200 && hResponse.stream != null)
        {
        	List<TimeRange> returnSliceList = new ArrayList<TimeRange>();
            	            
 			try {
									 	
			    SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser saxParser = factory.newSAXParser();
				XMLReader reader = saxParser.getXMLReader();
				    
				// The handler gets the timezone id, margin and range bounds unchanged, plus the
				// capped end used when a slice has no readable end time.
				SlicesHandler saxHandler = new SlicesHandler(this.timezoneId, this.marginMinutes, this.minStart, this.maxEnd, windowEndLimit);
				reader.setContentHandler(saxHandler);
				
				reader.parse(new InputSource(hResponse.stream));
				
				// Slices are copied only after parse returns, so a failure midway leaves the list
				// empty.
				returnSliceList.addAll(saxHandler.getSlices());
    			
    		} catch (Exception e) {
    			Log.e("jdoe", e.toString());
    		}


		    
            return returnSliceList;
        }
        else
        	return null;                
    }
    
    private SliceListener listener = null;
    private LayoutInfo layoutInfo;
    private String timezoneId;
    private long windowStart = 0;
    private long windowEnd = 0;
    /**
     * These are passed to SlicesHandler unchanged: the margin in minutes and the bounds a shifted
     * slice time must stay within.
     */
    private int marginMinutes = 0;
    private long minStart = 0;
    private long maxEnd = 0;
    private long limit = 0;
    
    public ListDeviceAdapter(LayoutInfo layoutInfo, long startTime, String timezoneId, int marginMinutes, long minStart, long maxEnd, long limit, SliceListener listener)
    {
    	this.layoutInfo = layoutInfo;
    	// This is the half-width of the window: 12 hours (43,200,000 ms) on each side, a 24-hour
    	// span by default.
    	long windowLength = (3600000 * 12);
    	// WebRTC-tunnelled cameras get a narrower search window
    	if (layoutInfo.LayoutType == AppConfig.layoutTypeMvaasLocal && layoutInfo.supportsProtocol("webrtc"))
    		windowLength = (3600000 * 3) / 2;
    		
		// The WebRTC case uses 5,400,000 ms, 90 minutes on each side; either way the window is
		// centred on startTime.
		this.windowStart = startTime - windowLength;
		this.windowEnd = startTime + windowLength;
		this.timezoneId = timezoneId;
		
		this.marginMinutes = marginMinutes;
		this.minStart = minStart;
		this.maxEnd = maxEnd;
		this.limit = limit;
		
		this.listener = listener;
    }
}
