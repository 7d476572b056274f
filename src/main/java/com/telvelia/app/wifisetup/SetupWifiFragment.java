/*
 * Asks for the password of the Wi-Fi network held in wifiItem, hands it to the hosting
 * SetupActivity, then shows the camera-done step. The layout is inflated through data binding in
 * onCreateView, and the views are taken from the binding in onActivityCreated. applyOrientation
 * then sizes them for portrait or landscape, and does so again on each configuration change.
 * Submission comes from the view stored as nextButton or from the keyboard's send action. For
 * encrypted networks, an empty password is refused on send and the button's enabled state follows
 * the text length.
 */
package com.telvelia.app.wifisetup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.SsidToggleBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class SetupWifiFragment extends Fragment implements View.OnClickListener {
    // Views
    private TextView nextButton;
    private EditText ssidInput;
    private TextView titleText;
    private ImageView iconView;
    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;

    private Context context;
    /**
     * -1 matches no orientation, so the first applyOrientation call lays out the views.
     */
    private int currentOrientation = -1;

    // Data binding layout
    SsidToggleBinding binding;

    /**
     * @description Shared data with SetupActivity.
     */
    public WifiNetwork wifiItem;

    /**
     * @description Save the entered password and go next.
     */
    private void submitSsid() {
        // The password is stored as typed. The hosting activity must be a SetupActivity or the
        // casts fail.
        wifiItem.password = ssidInput.getText().toString();
        ((SetupActivity)getActivity()).cameraViewModel.applyWifiSettings(wifiItem);
        ((SetupActivity)getActivity()).fragmentNavigator.showCameraDone();
    }

    /**
     * @description This function makes responsive view for portrait mode and landscape mode.
     *              Modifies sizes if needed.
     */
    private void applyOrientation(int orientation) {
        // Repeated calls with the same orientation leave the views untouched.
        if(currentOrientation != orientation) {
            RelativeLayout.LayoutParams layoutParams, newLayoutParams;
            currentOrientation = orientation;

            // Landscape: a 580 by 256 dp root, the icon at the left with the content to its right,
            // a 60 dp vertically centred title, and a 328 by 48 dp button centred at the bottom.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // root layout
                layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.width = (int) AppUtils.dpToPx(580, context);
                layoutParams.height = (int) AppUtils.dpToPx(256, context);
                rootLayout.setLayoutParams(layoutParams);

                // wifi icon
                newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newLayoutParams.topMargin = (int) AppUtils.dpToPx(32, context);
                newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconView.setLayoutParams(newLayoutParams);
                iconView.setImageResource(R.drawable.icon_connect_wificamera_to_wifi_l);

                // content container
                newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newLayoutParams.rightMargin = (int) AppUtils.dpToPx(10, context);
                newLayoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.icon);
                contentLayout.setLayoutParams(newLayoutParams);

                // WI-FI title
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
                linearLayoutParams.height = (int) AppUtils.dpToPx(60, context);
                titleText.setLayoutParams(linearLayoutParams);
                titleText.setGravity(Gravity.CENTER_VERTICAL);

                // button
                newLayoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(328, context), (int) AppUtils.dpToPx(48, context));
                newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                newLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                // root layout
                layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                // Portrait: a 328 by 490 dp root with the icon on top and the content below it, a
                // 38 dp top-aligned title, and a full-width 48 dp button 16 dp below the editor
                // container.
                layoutParams.width = (int) AppUtils.dpToPx(328, context);
                layoutParams.height = (int) AppUtils.dpToPx(490, context);
                rootLayout.setLayoutParams(layoutParams);

                // wifi icon
                newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newLayoutParams.topMargin = (int) AppUtils.dpToPx(50, context);
                newLayoutParams.bottomMargin = (int) AppUtils.dpToPx(60, context);
                newLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconView.setLayoutParams(newLayoutParams);
                iconView.setImageResource(R.drawable.icon_connect_wificamera_to_wifi);

                // content container
                newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                newLayoutParams.addRule(RelativeLayout.BELOW,R.id.icon);
                contentLayout.setLayoutParams(newLayoutParams);

                // WI-FI title
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
                linearLayoutParams.height = (int) AppUtils.dpToPx(38, context);
                titleText.setLayoutParams(linearLayoutParams);
                titleText.setGravity(Gravity.TOP);

                // button
                newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(48, context));
                newLayoutParams.topMargin = (int) AppUtils.dpToPx(16, context);
                newLayoutParams.addRule(RelativeLayout.BELOW,R.id.editor_container);
            }

            // Both branches build fresh params for the button, and they are applied here for
            // either orientation.
            nextButton.setLayoutParams(newLayoutParams);
        }
    }

    /* ************************************************************************************ */
    /* Public members ********************************************************************* */
    /* ************************************************************************************ */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity serves as context for dp conversions and for reaching the input method
        // service.
        context = getActivity();

        // Sync UI controls
        rootLayout = binding.container;
        contentLayout = binding.editorContainer;
        iconView = binding.toggleIcon;
        titleText = binding.ssidLabel;
        // nextButton is the binding's titleText view. It gets the click listener, and its enabled
        // state follows the input.
        nextButton = binding.titleText;
        nextButton.setOnClickListener(this);

        // Shows the SSID of the network being configured.
        binding.helpText.setText(wifiItem.ssid);
        ssidInput = binding.ssidInput;
        ssidInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. For any network not marked "None", an empty
                // field returns false and nothing is submitted.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(!wifiItem.encryption.equals("None") && v.getText().length() == 0) {
                        return false;
                    }

                    submitSsid();
                    return true;
                } else
                    return false;
            }
        });

        // Text change listener
        if(!wifiItem.encryption.equals("None")) {
            ssidInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    nextButton.setEnabled(s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // The first layout uses the current configuration; later changes arrive through
        // onConfigurationChanged.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View view) {
        // Submits before hiding the keyboard; this path does not check for an empty password
        // itself.
        submitSsid();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ssidInput.getWindowToken(), 0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept so that onActivityCreated, which runs later, can read views from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.setup_wifi, container, false);
        return binding.getRoot();
    }
}
