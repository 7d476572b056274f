/*
 * Talks to the camera's web interface to list the networks it can see and to give it one to join.
 * scanWifi polls the survey page on a background thread. On the main thread it then clears
 * scanning, broadcasts the HTTP code and merges the parsed entries into networks.
 * applyWifiSettings sends the chosen network and, only after a 200, asks the camera to connect.
 * Every request authenticates with currentWifi's password, which callers fill through
 * getCurrentWifi. scanning is never assigned here, so the owner must set it before scanWifi.
 */
package com.telvelia.app.wifisetup;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvelia.app.TelveliaApplication;
import com.telvelia.util.http.StreamUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WifiSetupModel {
	// The camera's own access point address; the setting telvelia.softap.host (host[:port]) points it elsewhere
	private static final String CAMERA_URL = "http://" + System.getProperty( "telvelia.softap.host", "192.168.1.1" );
	private WifiNetwork currentWifi = new WifiNetwork();
	public ObservableBoolean scanning;
	private ObservableArrayList<WifiNetwork> networks = new ObservableArrayList<>();

	public WifiSetupModel() {
	}

	// Maps a signal percentage to a bar index in [0, fQuantity - 1]
	private int percentToBars( int percent, int fQuantity ) {
		// With 4 bars each step is 100/4 = 25: 80 percent gives 3, 24 gives 0, and 100 gives 4,
		// which is clamped to 3. fQuantity above 100 makes the divisor zero.
		int bars = percent / (100 / fQuantity);
		if (bars >= fQuantity) {
			bars = fQuantity - 1;
		}
		return bars;
	}

	private HttpURLConnection openCameraConnection( String url ) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
		connection.setRequestMethod( "GET" );
		connection.setConnectTimeout( 60000 );
		connection.setReadTimeout( 60000 );
		// Redirects are not followed and each request closes its connection. Nothing goes over the
		// network until getResponseCode is called.
		connection.setInstanceFollowRedirects( false );
		connection.setRequestProperty( "Connection", "close" );
		String userName = "root";
		StringBuilder authString = new StringBuilder();
		authString.append( userName );
		authString.append( ':' );
		authString.append( currentWifi.password );
		// NO_WRAP keeps the encoded credentials on one line so the header value holds no line
		// break.
		byte[] base64AuthString = Base64.encode( authString.toString().getBytes(), Base64.NO_WRAP );
		connection.addRequestProperty( "Authorization", "Basic " + new String( base64AuthString ) );
		return connection;
	}

	private int encryptionType( String encryption ) {
		if ("WEP".equals( encryption )) return 1;
		if ("WPA".equals( encryption )) return 2;
		if ("WPA2".equals( encryption )) return 3;
		return 0;
	}

	public WifiNetwork getCurrentWifi() {
		return currentWifi;
	}

	private void setScanning(boolean scanning) {
		this.scanning.set( scanning );
	}

	public ObservableArrayList<WifiNetwork> getNetworks() {
		return networks;
	}

	public void onScanComplete(int returnCode, String networksData) {
		// Runs on the main thread from onPostExecute, with 999 and empty data when no attempt got
		// a response.
		broadcastReturnCode( returnCode );

		ListBindingAdapter.mergeWifiList( networks, parseSurveyResults( networksData ) );
	}

	public void applyWifiSettings( WifiNetwork item ) {
		new AsyncTask<WifiNetwork, Void, Void>() {

			@Override
			protected Void doInBackground( WifiNetwork... items ) {
				WifiNetwork item = items[0];
				String url = buildSetParamUrl( item );
				try {
					HttpURLConnection huc = openCameraConnection( url );
					// The connect request goes out only after the settings request returns 200. An
					// IOException from either request simply ends the task, with nothing reported
					// to callers.
					if (huc.getResponseCode() == 200) {
						huc = openCameraConnection( CAMERA_URL + "/cgi-bin/admin/connect_ap.cgi" );
						int returnCode = huc.getResponseCode();

						Log.d("scott","setup wifi : " + returnCode);


					}

				} catch (IOException ignored) {
				}
				return null;
			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, item );
	}

	public String buildSetParamUrl( WifiNetwork item ) {
		StringBuilder setParamUrl = new StringBuilder();
		setParamUrl.append( CAMERA_URL + "/cgi-bin/admin/setparam.cgi?" );
		// Example: ssid My Net, encryption WPA2 / AES and password pw give
		// wireless_ssid=My%20Net&wireless_encrypt=3&wireless_algorithm=AES&wireless_presharedkey=pw.
		// An open network gives wireless_encrypt=0 and no key.
		boolean isOpen = item.encryption.equals("None");
		setParamUrl.append("wireless_ssid=");
		if (isOpen) {
			setParamUrl.append( Uri.encode( item.ssid ) )
					.append( "&wireless_encrypt=" ).append( "0" );
		} else {
			setParamUrl.append( Uri.encode( item.ssid ) );
			// encryption is expected as "<type> / <algorithm>"
			String[] temp = item.encryption.split( " / " );
			if (temp.length==2) {
				setParamUrl.append( "&wireless_encrypt=" ).append( encryptionType( temp[0] ) );
				setParamUrl.append( "&wireless_algorithm=" ).append( Uri.encode( temp[1] ) );
				setParamUrl.append( "&wireless_presharedkey=" ).append( Uri.encode( item.password ) );
			}
		}
		return setParamUrl.toString();
	}

	public void scanWifi() {
		setScanning( true );
		new AsyncTask<Void, Void, Bundle>() {

			@Override
			protected Bundle doInBackground( Void... params ) {
				// The body runs three times, each after a one-second pause. A 401 or a 200 stops
				// the loop; other codes and exceptions retry, and the last code stored is kept.
				int retries = 3;
				Bundle returns = new Bundle();
				while (retries-- > 0) {
					try {
						Thread.sleep( 1000 );
					} catch (InterruptedException ignored) {
					}
					try {
						HttpURLConnection huc = openCameraConnection( CAMERA_URL + "/cgi-bin/admin/site_survey.cgi" );
						int returnCode = huc.getResponseCode();
						returns.putInt( "returnCode", returnCode );
						if (returnCode == 401) {
							break;
						} else if (returnCode == 200) {
							String networkScanRawData = StreamUtil.readAll( huc.getInputStream() );
							int arrayBegin = networkScanRawData.indexOf( "[" );
							int arrayEnd = networkScanRawData.lastIndexOf( "]" );
							// Keeps what lies between the first [ and the last ], so
							// [[a,1,b],[c,2,d]] becomes [a,1,b],[c,2,d]. A 200 body without
							// brackets stores no data.
							if (arrayBegin >= 0 && arrayEnd > 0) {
								networkScanRawData = networkScanRawData.substring( arrayBegin + 1, arrayEnd );
								returns.putString( "data", networkScanRawData );
							}
							break;
						}
					} catch (Exception e) {
						Log.e("scott",e.toString());
					}

				}
				return returns;
			}

			@Override
			public void onPostExecute( Bundle result ) {

				setScanning( false );
				// If every attempt threw, no code was stored and 999 is used. Missing data becomes
				// an empty string, which parses to no networks.
				int returnCode = result.getInt( "returnCode", 999 );
				String networkRawdata = result.getString( "data", "" );

				onScanComplete( returnCode, networkRawdata );

			}

		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	protected void broadcastReturnCode( int returnCode ) {
		Intent notification = new Intent( "query_camera_wifi_complete_notification" );
		notification.putExtra( "returnCode", returnCode );
		LocalBroadcastManager.getInstance( TelveliaApplication.getAppContext() ).sendBroadcast(
				notification );
	}

	// Parses "[ssid,signal,encryption]" entries; WEP networks are skipped
	public List<WifiNetwork> parseSurveyResults( String data ) {
		List<WifiNetwork> results = new ArrayList<WifiNetwork>();
		int from = 0;
		while (true) {
			int s = data.indexOf( "[", from );
			// from moves to each closing bracket, and the next search looks for [ after it. A
			// missing [ or ] ends the loop.
			int e = data.indexOf( "]", s );
			if (s < 0 || e < 0 || s >= e) break;
			String entry = data.substring( s + 1, e );
			from = e;
			int lastComma = entry.lastIndexOf( ',' );
			// Commas are taken from the right, so an SSID containing commas stays whole. For
			// example, "a,b",75,"WPA2 / AES" gives ssid a,b, bar 3 and encryption WPA2 / AES.
			// Entries with fewer than two commas are skipped.
			int signalComma = lastComma < 0 ? -1 : entry.lastIndexOf( ',', lastComma - 1 );
			if (signalComma < 0) {
				continue;
			}
			String station[] = { entry.substring( 0, signalComma ),
					entry.substring( signalComma + 1, lastComma ), entry.substring( lastComma + 1 ) };

			if("WEP".equals( WifiNetwork.unquote(station[2]) )) {
				continue;
			}
			WifiNetwork network = new WifiNetwork();
			network.ssid = WifiNetwork.unquote(station[0]);
			// A signal field that is not a plain integer throws NumberFormatException out of this
			// method.
			network.signal = percentToBars( Integer.parseInt(station[1]), 4 );
			network.encryption = WifiNetwork.unquote(station[2]);
			results.add(network);
		}
		return results;
	}
}
