/*
 * Holds bindable state for the infrared-cut mode: busy, loadFailed and three mode flags, of which
 * applyResponse sets exactly one true for a recognised value. setMode builds an
 * "ircutcontrol_mode" map and gives it to the sender. responseHandler applies the reply or sets
 * loadFailed, and then clears busy.
 */
package telvelia.mvaas.app.camerasettings;

import androidx.databinding.ObservableBoolean;

import java.util.HashMap;

public class IrCutControlModel {
	public ObservableBoolean busy = new ObservableBoolean(false);
	public ObservableBoolean loadFailed = new ObservableBoolean(false);
	public ObservableBoolean autoMode = new ObservableBoolean(false);
	public ObservableBoolean nightMode = new ObservableBoolean(false);
	public ObservableBoolean dayMode = new ObservableBoolean(false);
	public IrCutResponseHandler responseHandler = new IrCutResponseHandler();
	public IrCutSender sender;
	
	public IrCutControlModel() {

	}
	
	public IrCutControlModel(IrCutSender sender) {
		this.sender = sender;
	}
	
	/**
	 * Sending null tells the sender to abandon the request.
	 */
	public void cancelRequest() {
		busy.set(false);
		if (sender != null) {
			sender.send(null);
		}
	}
	
	public void clearError() {
		loadFailed.set(false);
	}
	
	public void setMode(int mode) {
		if (mode != 0 || mode != 1 || mode != 2) {
			// 0 maps to "auto", 1 to "night" and 2 to "day". Any other number leaves the text
			// empty.
			String text = "";
			if (mode == 0) {
				text = "auto";
			} else if (mode == 1) {
				text = "night";
			} else if (mode == 2) {
				text = "day";
			}
			HashMap<String, String> sendingParams = new HashMap<String, String>();
			sendingParams.put("ircutcontrol_mode", text);
			
			// busy is set only when a sender exists to take the request.
			if (sender != null) {
				sender.send(sendingParams);
				busy.set(true);
			}
		}
	}
	
	public void applyResponse(HashMap<String, String> params) {
		String mode = params.get("ircutcontrol_mode");
		// A missing key, or a value other than auto, night or day, leaves all three flags
		// unchanged.
		if (mode == null) {
			return;
		}
		
		if (mode.equals("auto")) {
			autoMode.set(true);
			dayMode.set(false);
			nightMode.set(false);
		} else if (mode.equals("night")) {
			nightMode.set(true);
			autoMode.set(false);
			dayMode.set(false);
		} else if (mode.equals("day")) {
			dayMode.set(true);
			autoMode.set(false);
			nightMode.set(false);
		}
		
	}
	
	public interface IrCutSender {
		void send(HashMap<String, String> params);
	}
	
	public class IrCutResponseHandler implements CameraSettingsLoader.ResultCallback {

		@Override
		public void onResult(HashMap<String, String> params) {
			// A null result sets loadFailed. busy is cleared either way.
			if (params != null) {
				applyResponse(params);
			} else {
				loadFailed.set(true);
			}
			busy.set(false);
		}
		
	}
	
}
