/*
 * Shows the restore-camera screen with an animated icon. In landscape the icon and title sit side
 * by side; in portrait they are stacked. onCreateView inflates the layout and binds the activity's
 * navigator. onActivityCreated caches the views, starts the icon's frame animation and applies the
 * layout for the current orientation. onConfigurationChanged re-applies the layout when the
 * orientation changes. The host must be a SetupActivity, and the icon's drawable must be an
 * AnimationDrawable.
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

import app.databinding.TitleMessageBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class RestoreCameraFragment extends Fragment {
    private Context context;

    /**
     * -1 matches no orientation constant, so the first call always lays out the views.
     */
    private int currentOrientation = -1;
    private RelativeLayout container;
    private ImageView icon;
    private TextView titleView;
    private TextView footerView;

    TitleMessageBinding binding;

    /**
     * The container keeps its own params and only changes size. The icon, title and footer each
     * get newly built params, which replace any rules set in the layout XML. Both branches build
     * the footer params last, and they are applied once after the if.
     */
    private void applyOrientation(int orientation) {
        if (currentOrientation != orientation) {
            currentOrientation = orientation;
            RelativeLayout.LayoutParams layoutParams;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = (int) AppUtils.dpToPx(580, context);
                layoutParams.height = (int) AppUtils.dpToPx(256, context);
                container.setLayoutParams(layoutParams);

                // Landscape: the icon is 260x120dp, pinned to the top left. Its 12dp right margin
                // spaces it from the title, which is placed to its right.
                layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(260, context), (int) AppUtils.dpToPx(120, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(32, context);
                layoutParams.rightMargin = (int) AppUtils.dpToPx(12, context);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                icon.setLayoutParams(layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) AppUtils.dpToPx(54, context);
                // RIGHT_OF points at R.id.icon, so the icon view must carry that id for this
                // placement to hold.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
                titleView.setLayoutParams(layoutParams);

                // The footer is 328x48dp, pinned to the bottom and centred horizontally. The
                // shared setLayoutParams call below applies it.
                layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(328, context), (int) AppUtils.dpToPx(48, context));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            } else {

                layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = (int) AppUtils.dpToPx(328, context);
                layoutParams.height = (int) AppUtils.dpToPx(490, context);
                container.setLayoutParams(layoutParams);

                // Portrait: the icon is 320x160dp, 30dp from the top. The title goes below the
                // icon at a fixed 152dp height.
                layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(320, context), (int) AppUtils.dpToPx(160, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(30, context);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                icon.setLayoutParams(layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(152, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(36, context);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.icon);
                titleView.setLayoutParams(layoutParams);

                // The footer row is full width and 48dp tall, placed under the view whose id is
                // message.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(48, context));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.message);
            }

            // Applies the footer params that the chosen branch built.
            footerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        container = binding.containerLayout;
        // The next line casts the icon's drawable to AnimationDrawable and starts its frames; any
        // other drawable type throws ClassCastException.
        icon = binding.iconImage;
        ((AnimationDrawable)icon.getDrawable()).start();

        // In applyOrientation, the bound message text fills the slot next to or below the icon,
        // and the bound title text is the footer row.
        titleView = binding.messageText;
        footerView = binding.titleText;

        // Reads the current orientation because onConfigurationChanged only fires on later
        // changes.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.restore_camera, container, false);
        binding.setItem(((SetupActivity) getActivity()).fragmentNavigator);
        return binding.getRoot();
    }
}
