/*
 * Shows the add-camera step of the Wi-Fi setup: an animated camera image, two text views and an
 * underlined link, positioned in code for landscape or portrait. onCreateView inflates the
 * data-binding layout and wires it to the host SetupActivity's busy flag and fragmentNavigator.
 * onActivityCreated then takes the views from that binding, starts the animation and applies the
 * current orientation. Later configuration changes rerun the layout only when the orientation
 * really differs.
 */
package com.telvelia.app.wifisetup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.media.R;

import app.databinding.CameraItemBaseBinding;

import com.telvelia.util.AppUtils;

public class WifiAddFragment extends Fragment {


	private Context context = null;
	private RelativeLayout rootLayout = null;
	private ImageView icon = null;
	private TextView titleText = null, messageText = null, linkText = null;

	/**
	 * Starts at -1, which matches no Configuration constant, so the first applyOrientation call
	 * always lays out the views.
	 */
	private int orientation = -1;


	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		context = getActivity();
		// binding was set in onCreateView, which runs before this callback, so its views already
		// exist here.
		rootLayout = binding.container;

		icon = binding.thumbnail;
		icon.setImageResource( telvelia.ezconnect.app.R.drawable.wificam_blinking_white );
		// The cast requires the drawable resource to be an animation list; start() begins the
		// frame loop at once.
		AnimationDrawable drawable = (AnimationDrawable) icon.getDrawable();
		drawable.start();

		titleText = binding.statusText;
		messageText = binding.titleText;

		linkText = binding.nameText;
		SpannableString content = new SpannableString(getString(telvelia.ezconnect.app.R.string.LED_not_blinking_white));
		// The span runs from 0 to the full length, so the whole link text is underlined.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		linkText.setText(content);
		applyOrientation( getResources().getConfiguration().orientation );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		// Delivered only when the host handles the change itself instead of being recreated.
		super.onConfigurationChanged( newConfig );
		applyOrientation( newConfig.orientation );
	}

	private void applyOrientation( int orientation ) {
		if (this.orientation == orientation) return;
		this.orientation = orientation;
		RelativeLayout.LayoutParams lp;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// The root keeps its existing params and only its size changes, so its parent must
			// give it RelativeLayout params or the cast throws.
			lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
			// Sizes are given in dp and truncated to whole pixels by the int cast.
			lp.width = (int) AppUtils.dpToPx( 580, context );
			lp.height = (int) AppUtils.dpToPx( 256, context );
			rootLayout.setLayoutParams( lp );

			// Each child gets a fresh params object, which drops any rules and margins it had from
			// the XML or the other orientation. Only the rules added here apply.
			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 260, context ),
				(int) AppUtils.dpToPx( 120, context ) );
			lp.topMargin = (int) AppUtils.dpToPx(12, context);
			lp.rightMargin = (int) AppUtils.dpToPx(12, context);
			lp.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			icon.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) AppUtils.dpToPx(24, context);
			lp.addRule( RelativeLayout.RIGHT_OF, R.id.icon );
			titleText.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( (int) AppUtils.dpToPx( 328, context ),
				(int) AppUtils.dpToPx( 48, context ) );
			lp.topMargin = (int) AppUtils.dpToPx(32, context);
			lp.addRule( RelativeLayout.BELOW, R.id.icon);
			lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
			messageText.setLayoutParams( lp );

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The link sits under the view with id button and lines up with its left edge. The 16
			// dp gap comes from top padding rather than a margin.
			lp.addRule( RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.button );
			lp.addRule( RelativeLayout.ALIGN_LEFT, telvelia.ezconnect.app.R.id.button );
			linkText.setLayoutParams( lp );
			linkText.setPadding( 0, (int) AppUtils.dpToPx( 16, context ), 0, 0 );

		} else {

			// Portrait uses a taller 328 by 490 dp root and stacks the icon, title, message and
			// link vertically.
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

			lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule( RelativeLayout.BELOW, telvelia.ezconnect.app.R.id.button );
			linkText.setLayoutParams( lp );
			linkText.setPadding( 0, (int) AppUtils.dpToPx( 16, context ), 0, 0 );

		}

	}

	CameraItemBaseBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, telvelia.ezconnect.app.R.layout.add_wifi_camera, container, false);
		// Both casts require the host to be SetupActivity; the layout variables then read its busy
		// state and navigator.
		binding.setEnabledState(((SetupActivity)getActivity()).busy);
        binding.setCameraItem(((SetupActivity)getActivity()).fragmentNavigator);
        return binding.getRoot();
	}

}
