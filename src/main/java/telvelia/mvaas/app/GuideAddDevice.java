package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;

import telvelia.ezconnect.app.R;

/**
 * Help page opened from the add-device screen's link: it tells where the device code is found.
 */
public class GuideAddDevice extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_add_device);
	}
}
