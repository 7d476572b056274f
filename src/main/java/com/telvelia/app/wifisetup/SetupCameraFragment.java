/*
 * Password entry screen for the network the model reports as current, with a layout that switches
 * between landscape and portrait. onCreateView fetches that network from the activity's
 * WifiSetupModel and binds busy. onActivityCreated caches the views, shows the SSID, and wires the
 * submit button, the keyboard Send action and a text watcher before applying the orientation
 * layout. Both submit paths store the typed password on the network object and ask the model to
 * scan; only the button path hides the keyboard. onConfigurationChanged re-applies the layout.
 */
package com.telvelia.app.wifisetup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.SsidEditorBaseBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

public class SetupCameraFragment extends Fragment implements View.OnClickListener {

        private Context context;

    /**
     * -1 matches no orientation, so the first call always lays out the views.
     */
    private int currentOrientation = -1;
    private RelativeLayout container;
    private LinearLayout editorContainer;
    private TextView submitButton;
    private EditText passwordInput;

    /**
     * Network returned by getCurrentWifi; submitPassword writes the password into this object.
     */
    WifiNetwork wifiNetwork;
    SsidEditorBaseBinding binding;

    /**
     * No length check happens here; the keyboard path checks for non-empty text, and the button is
     * enabled only while text is present.
     */
    private void submitPassword() {
        wifiNetwork.password = passwordInput.getText().toString();
        ((SetupActivity) getActivity()).cameraViewModel.scanWifi();
    }

    /**
     * The container's params are changed in place. The editor and button get new params on each
     * change, and the button's params are applied after the branch.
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

                // Landscape: the editor is 328x106dp, centred, 32dp from the top. The button below
                // is 328x48dp, pinned to the bottom and centred.
                layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(328, context), (int) AppUtils.dpToPx(106, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(32, context);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                editorContainer.setLayoutParams(layoutParams);

                layoutParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(328, context), (int) AppUtils.dpToPx(48, context));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            } else {

                layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = (int) AppUtils.dpToPx(328, context);
                layoutParams.height = (int) AppUtils.dpToPx(490, context);
                container.setLayoutParams(layoutParams);

                // Portrait: the editor is full width and 106dp tall, 56dp from the top.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(106, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(56, context);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                editorContainer.setLayoutParams(layoutParams);

                // Portrait places the button 16dp below editor_container, which is the view held
                // as editorContainer.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(48, context));
                layoutParams.topMargin = (int) AppUtils.dpToPx(16, context);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.editor_container);
            }

            // Applies the button params that the chosen branch built.
            submitButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        container = binding.container;
        editorContainer = binding.editorContainer;

        submitButton = binding.submitButton;
        submitButton.setOnClickListener(this);

        // This dereferences wifiNetwork, so getCurrentWifi must have returned a network; null
        // throws NullPointerException.
        binding.ssidText.setText(wifiNetwork.ssid);
        passwordInput = binding.passwordInput;
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only IME_ACTION_SEND with non-empty text submits and consumes the event. Every
                // other case returns false, so the default editor handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (v.getText().length() > 0) {
                        submitPassword();
                        return true;
                    }
                }

                return false;
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing one character enables the button, and deleting it disables the
                // button again.
                submitButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the current orientation because onConfigurationChanged only reports later changes.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onClick(View v) {
        submitPassword();

        // context is the host activity that onActivityCreated assigned.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The network is fetched before the binding is inflated so that onActivityCreated can show
        // its SSID.
        wifiNetwork = ((SetupActivity) getActivity()).cameraViewModel.getCurrentWifi();

        binding = DataBindingUtil.inflate(inflater, R.layout.setup_camera, container, false);
        binding.setEnabled(((SetupActivity) getActivity()).busy);

        return binding.getRoot();
    }
}
