/*
 * Shows the screen for when no camera is detected: an icon, a title, a message and an underlined
 * secondary text, with sizes that change between portrait and landscape. onCreateView inflates the
 * data-bound layout and gives it the activity's FragmentNavigator. onActivityCreated then caches
 * the bound views, underlines the secondary text and applies the sizing for the current
 * orientation. onConfigurationChanged re-applies the sizing, so it relies on the view fields that
 * onActivityCreated has already set. The host activity must be a SetupActivity.
 */
package com.telvelia.app.wifisetup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.CameraNotDetectBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class CameraNotDetectFragment extends Fragment {

    private Context context;

    /**
     * -1 matches no Configuration orientation constant, so the first applyOrientation call always
     * applies a layout.
     */
    private int currentOrientation = -1;
    private LinearLayout container;
    private ImageView icon;
    private TextView titleView;
    private TextView messageView;
    private TextView linkView;

    CameraNotDetectBinding binding;

    /**
     * Resizes the container and sets the top margins of the icon, title and message. The call
     * returns without doing anything when the orientation equals the last one applied. Any value
     * other than landscape, including an undefined orientation, takes the portrait branch.
     */
    private void applyOrientation(int orientation) {
        if (currentOrientation != orientation) {
            currentOrientation = orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams;

                // The casts require the layout to give these views LinearLayout params; params of
                // any other type would throw ClassCastException.
                layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                // The width is 328dp in both orientations and only the height changes (312dp here,
                // 540dp in portrait). Each dpToPx result is truncated to int.
                layoutParams.width = (int) AppUtils.dpToPx(328, context);
                layoutParams.height = (int) AppUtils.dpToPx(312, context);
                container.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(16, context);
                icon.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(24, context);
                titleView.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(28, context);
                messageView.setLayoutParams(layoutParams);

            } else {
                LinearLayout.LayoutParams layoutParams;

                layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = (int) AppUtils.dpToPx(328, context);
                layoutParams.height = (int) AppUtils.dpToPx(540, context);
                container.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(128, context);
                icon.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(44, context);
                titleView.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.dpToPx(32, context);
                messageView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity serves as the context for the dp conversions in applyOrientation, so
        // it must be assigned before that method runs.
        context = getActivity();
        container = binding.containerLayout;
        icon = binding.iconImage;
        titleView = binding.titleText;
        messageView = binding.messageText;
        linkView = binding.secondaryView;

        // The span covers index 0 to the full length, so the whole string is underlined.
        SpannableString content = new SpannableString(getString(R.string.LED_not_blinking_white));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        linkView.setText(content);

        // The current orientation is read here because onConfigurationChanged only reports later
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
        // attachToRoot is false because the fragment manager attaches the returned root view to
        // the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.camera_not_detect, container, false);
        // The cast throws if the host is not a SetupActivity. The activity's navigator becomes the
        // layout's item variable.
        binding.setItem(((SetupActivity) getActivity()).fragmentNavigator);
        return binding.getRoot();
    }
}
