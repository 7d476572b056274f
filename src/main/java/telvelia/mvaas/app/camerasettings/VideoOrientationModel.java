/*
 * Holds bindable state for video flip and mirror, plus busy and loadFailed flags. Two binding
 * adapters attach click listeners that send the current flag as "1" or "0" through the sender and
 * mark the model busy. responseHandler applies the reply or sets loadFailed, and then clears busy.
 * cancelRequest clears busy and sends null.
 */
package telvelia.mvaas.app.camerasettings;

import android.view.View;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;

import java.util.HashMap;

public class VideoOrientationModel {
	private VideoOrientationSender sender;
	public ObservableBoolean busy = new ObservableBoolean(false);
	public ObservableBoolean loadFailed = new ObservableBoolean(false);
	/**
	 * With no argument, ObservableBoolean starts false until a response is applied.
	 */
	public ObservableBoolean flip = new ObservableBoolean();
	public ObservableBoolean mirror = new ObservableBoolean();
	public VideoOrientationResponseHandler responseHandler = new VideoOrientationResponseHandler();

	public VideoOrientationModel() {

	}
	
	public VideoOrientationModel(VideoOrientationSender videoOrientationSender) {
		this.sender = videoOrientationSender;
	}
	
	/**
	 * Binding adapter run by data binding whenever the bound model is evaluated. It sets a click
	 * listener that sends the current flip as "1" or "0", and busy is set even when no sender exists.
	 */
	@BindingAdapter("onFlipCheckedChanged")
	public static void bindFlip(View v, final VideoOrientationModel model) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		String value;
		
		if (model.flip.get()) {
			value = "1";
		} else {
			value = "0";
		}
		HashMap<String, String> sendingParams = new HashMap<String, String>();
		sendingParams.put("videoin_flip", value);
		model.busy.set(true);
		if (model.sender != null) {
			model.sender.send(sendingParams);
		}
			}
		});
	}
	
	/**
	 * Same pattern as bindFlip, for the "videoin_mirror" key.
	 */
	@BindingAdapter("onMirrorCheckedChanged")
	public static void bindMirror(View v, final VideoOrientationModel model) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		String value;
		
		if (model.mirror.get()) {
			value = "1";
		} else {
			value = "0";
		}
		HashMap<String, String> sendingParams = new HashMap<String, String>();
		sendingParams.put("videoin_mirror", value);
		model.busy.set(true);
		if (model.sender != null) {
			model.sender.send(sendingParams);
		}
			}
		});
	}
	
	public void cancelRequest() {
		busy.set(false);
		if (sender != null) {
			sender.send(null);
		}
	}
	
	public void clearError() {
		loadFailed.set(false);
	}
	
	public void applyResponse(HashMap<String, String> params) {
		String flipStr = params.get("videoin_flip");
		// A missing or empty value leaves flip unchanged. "1" sets it, and any other value, such
		// as "0", clears it.
		if (flipStr != null && !flipStr.isEmpty()) {
			if (flipStr.equals("1")) {
				flip.set(true);
			} else {
				flip.set(false);
			}
		}
		
		String mirrorStr = params.get("videoin_mirror");
		// Same rule for mirror.
		if (mirrorStr != null && !mirrorStr.isEmpty()) {
			if (mirrorStr.equals("1")) {
				mirror.set(true);
			} else {
				mirror.set(false);
			}
		}
	}
	
	public interface VideoOrientationSender {
		void send(HashMap<String, String> params);
	}
	
	public class VideoOrientationResponseHandler implements CameraSettingsLoader.ResultCallback {

		@Override
		public void onResult(HashMap<String, String> params) {
			// A null result sets loadFailed. busy is cleared in both cases, which ends the
			// progress state started by a click.
			if (params != null) {
				applyResponse(params);
			} else {
				loadFailed.set(true);
			}
			busy.set(false);
		}

	}
}
