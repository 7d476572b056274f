/*
 * Refreshes one camera's stored layout entry on a background thread and reports the outcome to a
 * listener. It asks the server for node information on RtspName[2] and parses it with
 * LayoutParser. It then finds the matching entry in the layout list saved under the device UID.
 * For that entry it optionally loads PTZ preset positions, fills stream resolutions and MinStream
 * through fetchResolution, and saves the list back. The integer result is the last HTTP status
 * seen, or 0 on connect failure or any exception.
 */
package telvelia.ivewer.app;

import android.os.AsyncTask;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.OldLayoutInfo;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

 public class StreamResolveTask extends AsyncTask<String, String, Integer> {
		private DeviceInfo deviceInfo = null;
		private LayoutInfo layoutInfo = null;
		private CompletionListener listener = null;
		/**
		 * Timeout in milliseconds passed to each postTunnel call.
		 */
		private int timeoutMs = 60000; //1Mins
		private HttpRequester httpClient;
		/**
		 * Stays -1 when no saved entry matches, and is passed to the listener as findIndex.
		 */
		private int matchedIndex = -1;
		
		public interface CompletionListener {
			public void onComplete(int callbackStatus, DeviceInfo deviceInfo, int findIndex);
		}
		public StreamResolveTask(DeviceInfo deviceInfo, LayoutInfo layoutInfo, CompletionListener listener){
			this.deviceInfo = deviceInfo;
			this.layoutInfo = layoutInfo;
			this.listener = listener;

			HttpClientFactory httpClientFactory = HttpClientFactory.getInstance();
			httpClient = httpClientFactory.createClient();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			int httpStatus = 0;
			try{
				//Parsing the UTF-8 stream
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				
				// Prepare the data
				String user = "";
				String pass = "";
				String endPoint = "/Tunnel/Message.aspx";
				// Prepare the endPoint Url
				if(layoutInfo.sProtocol != null) {
		    		TutkManager tm = TutkManager.getInstance( TelveliaApplication.getAppContext() );
					// For sProtocol layouts the request goes through the TutkManager connection to
					// the relative endPoint; a failed connect returns 0 at once.
					if(tm.connectAndGetStatus(httpClient, layoutInfo.CameraID, layoutInfo.ServerPort) == false){
						return 0;
					}
				}
				else{
					// it's either http or https
					if(AppConstants.httpsEnabled && deviceInfo.bUseHTTPS)
						endPoint = "https://" + layoutInfo.ServerIP + ":" + layoutInfo.ServerHTTPSPort + "/Tunnel/Message.aspx";
					else	
						endPoint = "http://" + layoutInfo.ServerIP + ":" + layoutInfo.ServerPort + "/Tunnel/Message.aspx";
				}

				user = layoutInfo.ServerUserName;
				pass = layoutInfo.ServerUserPassword;
				//Device Info
				LinkedList<String> sidList = AppUtils.buildDeviceIdList(deviceInfo.SubStatonID, deviceInfo);				
					
					// fetch all the nodes
					String postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
										"<GetNodeInfo>"+
										"<Node>"+ layoutInfo.RtspName[2] +"</Node>"+
										"<Refresh>true</Refresh>"+
										"</GetNodeInfo>";
					
					HttpResponse res = httpClient.postTunnel(endPoint, user, pass, postData, timeoutMs, sidList, layoutInfo.bADAuth);

					// httpStatus is overwritten by every later request, so when an entry matches,
					// the value returned is the one from fetchResolution.
					httpStatus = res.statusCode;
					if (res.statusCode == 200 && res.stream != null) {
						
						LayoutParser layoutParser = new LayoutParser(deviceInfo, layoutInfo.RtspName[1], layoutInfo.bADAuth, sidList, true, layoutInfo);
						xr.setContentHandler(layoutParser);
						InputSource inputSource = new InputSource(res.stream);
						xr.parse(inputSource);

						LayoutInfoList list = CameraListManager.loadLayoutList(TelveliaApplication.getAppContext(), deviceInfo.UID);
						// The first saved entry whose RtspName[2] equals the task's, ignoring
						// case, is chosen. Nothing is changed or saved if none matches.
						for(int i=0; i< list.getList().size(); i++){
							OldLayoutInfo infoList = (LayoutInfo)list.getList().get(i);
							if(infoList !=null && infoList.RtspName[2].equalsIgnoreCase(layoutInfo.RtspName[2])){
								matchedIndex = i;
								break;
							}	
						}
						if(matchedIndex != -1)
						{
							LayoutInfo pItem = (LayoutInfo)list.getList().get(matchedIndex);

							if(AppUtils.supportsPtzAndZoom(pItem) || AppUtils.supportsPtz(pItem)){
								// Query the PTZ position with NameList
								postData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
										"<PresetLocList>"+
										"<Name>"+ layoutInfo.RtspName[2] +"</Name>"+
										"</PresetLocList>";
								// The preset query uses the device credentials, not the layout
								// server credentials used for GetNodeInfo.
								res = httpClient.postTunnel(endPoint, deviceInfo.UserName, deviceInfo.UserPassword, postData, timeoutMs, sidList, layoutInfo.bADAuth);
								httpStatus = res.statusCode;
								if (res.statusCode == 200 && res.stream != null) {
									PosListHandler postionHandler = new PosListHandler();
									xr.setContentHandler(postionHandler);
									inputSource =  new InputSource(res.stream);
									xr.parse(inputSource);
									// PresetLocation becomes null when the reply holds no Pos
									// values.
									pItem.PresetLocation = postionHandler.getPositions();
									
									// PT7137 and PT7135 need their preset locations decoded
									if(pItem.ModelName.equalsIgnoreCase("PT7137") || pItem.ModelName.equalsIgnoreCase("PT7135"))
									{
										AppUtils.decodePresetLocations(pItem);
									}
								}
							}
							
							//Find Stream setting
							httpStatus = fetchResolution(pItem, this.deviceInfo);
							// The updated item is put back at the same index and the whole list is
							// saved again under the device UID.
							list.getList().set(matchedIndex, pItem);
							CameraListManager.saveList(TelveliaApplication.getAppContext(), list, deviceInfo.UID);
						}
					}
			}
			catch (Exception ex){
				return 0;
			}
			
			return httpStatus;
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A cancelled task never calls the listener.
			if(listener != null && !this.isCancelled()) listener.onComplete(result, deviceInfo, matchedIndex);
		}
		
		/**
		 * Reads the camera's video parameters and fills Resolutin for each of the first Stream
		 * entries, then sets MinStream to the index of the stream with the smallest width. It
		 * returns the status of the last request made.
		 */
		private int fetchResolution(LayoutInfo layoutInfo, DeviceInfo deviceInfo){
			int resultCode = 0;
			
			String devicePath = AppUtils.buildDevicePath(deviceInfo.SubStatonID, deviceInfo);
			String url;
			
			if(AppConstants.httpsEnabled && deviceInfo.bUseHTTPS)
				url = "https://" + deviceInfo.IP + ":" + deviceInfo.HTTPSPort + devicePath;
			else												
				url = "http://" + deviceInfo.IP + ":" + deviceInfo.Port + devicePath;
			
			
			url += "/CamConfig/" + layoutInfo.RtspName[2] + "/cgi-bin/viewer/getparam.cgi?videoin";
			
			HttpRequester.HttpResult res = null;
			res = this.httpClient.getStringDefault(url, deviceInfo.UserName, deviceInfo.UserPassword, this.layoutInfo.bADAuth);
			resultCode = res.statusCode;
			// A 404 from the viewer getparam.cgi path triggers one retry on the admin getparam.cgi
			// path without the videoin filter; res then holds the second reply.
			if(res.statusCode == 404){
				//Try to query by cgi-bin/admin/getparam.cgi 
				if(AppConstants.httpsEnabled && deviceInfo.bUseHTTPS)
					url = "https://" + deviceInfo.IP + ":" + deviceInfo.HTTPSPort + devicePath;
				else													
					url = "http://" + deviceInfo.IP + ":" + deviceInfo.Port + devicePath;
				
				url += "/CamConfig/" + layoutInfo.RtspName[2] + "/cgi-bin/admin/getparam.cgi";
				
				res = httpClient.getStringDefault(url, deviceInfo.UserName, deviceInfo.UserPassword, this.layoutInfo.bADAuth);
				resultCode = res.statusCode;
			}
			
			int minStrem = 0;
			// Starts at 32767, so any parsed width replaces it. If no stream yields a width,
			// MinStream stays 0.
			int minSize = Short.MAX_VALUE;
			int max = 0;
			for(int i=0; i < layoutInfo.Stream; i++){
				String content = "videoin_c0_s"+ String.valueOf(i) + "_resolution=";
				layoutInfo.Resolutin[i] = AppUtils.extractValue(res.body, content);
				
				// Single-stream layouts use another key
				if(layoutInfo.Resolutin[i].isEmpty() && layoutInfo.Stream == 1){
					content = "video.resolution = ";
					layoutInfo.Resolutin[i] = AppUtils.extractValue(res.body, content);
				}
				
				if( layoutInfo.Resolutin[i].isEmpty() == true){
					// set description to current Stream Name
					layoutInfo.Resolutin[i] = "Stream" + (i+1);
					continue;
				}
				
				String[] szDims = layoutInfo.Resolutin[i].split("x");
				int temp = minSize;
				
				if( szDims == null || szDims[0].equalsIgnoreCase(""))
					continue;
					
				// The width is the text before "x", with named formats mapped to widths: D1 720,
				// 4CIF 704, CIF 352, QCIF 176. For example, "1280x720" gives 1280.
				if(szDims[0].equalsIgnoreCase("D1"))
					temp = 720;
				else if(szDims[0].equalsIgnoreCase("4CIF"))
					temp = 704;
				else if(szDims[0].equalsIgnoreCase("CIF"))
					temp = 352;
				else if(szDims[0].equalsIgnoreCase("QCIF"))
					temp = 176;
				else
					temp = Integer.valueOf(szDims[0]);
				
				// The strict comparison keeps the earlier stream on a tie. For example, widths
				// 1920, 640, 640 give MinStream 1.
				if(temp < minSize){
					minStrem = i;
					minSize = temp;
				}
				
				if(max < temp)
					max = temp;
			}
			layoutInfo.MinStream = minStrem;
			
			return resultCode;
		}
	}
