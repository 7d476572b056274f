/*
 * Shows the final step of the Wi-Fi setup: a green animated camera image, title and message text,
 * and an action view, each positioned in code for the current orientation. onCreateView inflates
 * the done layout and binds the host SetupActivity and its fragmentNavigator. onActivityCreated
 * takes the views from that binding, starts the animation and lays them out. The orientation field
 * makes repeated calls with an unchanged orientation do nothing.
 */
package com.telvelia.app.wifisetup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.media.R;

import app.databinding.SettingItemBaseBinding;

import com.telvelia.util.AppUtils;

public class WifiDoneFragment extends Fragment {

	private Context context = null;
	private RelativeLayout rootLayout = null;
	private ImageView icon = null;
	private TextView titleText = null, messageText = null, actionButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Relies on onCreateView having assigned binding first, which the fragment lifecycle
		// ensures.
		rootLayout = binding.container;

		icon = binding.thumbnail;

		icon.setImageResource( telvelia.ezconnect.app.R.drawable.wificam_blinking_green );
		AnimationDrawable drawable = (AnimationDrawable) icon.getDrawable();
		drawable.start();

		titleText = binding.statusText;
		messageText = binding.titleText;

		// The action view is the binding's subtitleText. It is pinned to the bottom edge in
		// landscape and placed under the view with id button in portrait.
		actionButton = binding.subtitleText;
		applyOrientation( getResources().getConfiguration().orientation );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		applyOrientation( newConfig.orientation );
	}

	/**
	 * -1 matches no orientation constant, so the first layout pass is never skipped.
	 */
	private int orientation = -1;

	private void applyOrientation( int orientation ) {
		if (this.orientation == orientation) return;
		this.orientation = orientation;
		RelativeLayout.LayoutParams lp;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Reuses the root's own params and changes only its size, so the root's parent must
			// give it RelativeLayout params.
			lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
			lp.width = (int) AppUtils.dpToPx( 580, context );
			lp.height = (int) AppUtils.dpToPx( 256, context );
			rootLayout.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 260, context ),
				(int) AppUtils.dpToPx( 120, context ) );
			lp.rightMargin = (int) AppUtils.dpToPx(12, context);
			lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			icon.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) AppUtils.dpToPx( 120, context ) );
			lp.addRule( RelativeLayout.ALIGN_TOP, R.id.icon );
			lp.addRule( RelativeLayout.RIGHT_OF, R.id.icon );
			// The title has the icon's 120 dp height and is aligned to the icon's top, so it lines
			// up beside the icon.
			lp.addRule( RelativeLayout.CENTER_VERTICAL );
			titleText.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 328, context ),
				(int) AppUtils.dpToPx( 48, context ) );
			// In landscape the action view sits on the bottom edge, and the message is placed
			// above button2 with a 16 dp gap. Both rely on those ids existing in the inflated
			// layout.
			lp.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
			actionButton.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 328, context ),
				(int) AppUtils.dpToPx( 48, context ) );
			lp.bottomMargin = (int) AppUtils.dpToPx( 16, context );
			lp.addRule( RelativeLayout.ABOVE, telvelia.ezconnect.app.R.id.button2 );
			lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
			messageText.setLayoutParams( lp );

		} else {

			// Portrait restores a 328 by 490 dp root. Each child again gets new params, so no
			// landscape rule carries over.
			lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
			lp.width = (int) AppUtils.dpToPx( 328, context );
			lp.height = (int) AppUtils.dpToPx( 490, context );
			rootLayout.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 320, context ),
				(int) AppUtils.dpToPx( 160, context ) );
			lp.topMargin = (int) AppUtils.dpToPx(30, context);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			icon.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) AppUtils.dpToPx( 152, context ) );
			lp.topMargin = (int) AppUtils.dpToPx(36, context);
			lp.addRule(RelativeLayout.BELOW, R.id.icon);
			titleText.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) AppUtils.dpToPx( 48, context ) );
			lp.addRule(RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.message);
			messageText.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) AppUtils.dpToPx( 48, context ) );
			lp.topMargin = (int) AppUtils.dpToPx( 16, context );
			lp.addRule( RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.button );
			actionButton.setLayoutParams( lp );

		}
	}

    SettingItemBaseBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, telvelia.ezconnect.app.R.layout.add_wifi_camera_done, container, false);
        // The activity itself is bound as the setting item, so the cast requires the host to be
        // SetupActivity.
        binding.setSettingItem((SetupActivity)getActivity());
        binding.setCameraItem(((SetupActivity)getActivity()).fragmentNavigator);
        return binding.getRoot();
    }
}
