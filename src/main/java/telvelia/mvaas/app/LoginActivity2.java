/*
 * An older login screen built around a LoginHandler presenter, which the layout binds as user and
 * whose login state it binds as config. Touch and focus on the two text fields clear the
 * presenter's error. A click on the top area and the keyboard's Send/Enter action both read the
 * fields and call presenter.login. On start it tries presenter.autoLogin unless the intent carries
 * a nonzero retry_login_error, and orientation changes resize and move the form body.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import app.databinding.ProfileFormBinding;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

@Deprecated
public class LoginActivity2 extends Activity implements View.OnTouchListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnClickListener {

    private EditText emailField, passwordField;
    private LoginHandler presenter;
    /**
     * Starts at 0, so the first applyOrientation call from bindViews always lays out the body.
     */
    private int orientation;

    ProfileFormBinding binding;

    /**
     * Maps the bound title code to a string: 100 Successful, 213 Activation required, -100 Failed
     * to send, -200 Failed to log in; any other code returns early and leaves the text unchanged.
     */
    @BindingAdapter("messageTitle")
    public static void setMessageTitle(TextView v, int title){
        int titleResId = 0;
        switch (title) {
            case 100:
                titleResId = R.string.Successful;
                break;
            case 213:
                titleResId = R.string.Activation_required;
                break;
            case -100:
                titleResId = R.string.Failed_to_send;
                break;
            case -200:
                titleResId = R.string.Failed_to_log_in;
                break;
            default:
                return;
        }
        v.setText(titleResId);
    }

    @BindingAdapter("messageContext")
    public static void setMessageContext(TextView v, int content){

    }

    private void bindViews(){

        emailField = binding.inputName;
        passwordField = binding.inputPassword;

        emailField.setOnTouchListener(this);
        emailField.setOnFocusChangeListener(this);
        passwordField.setOnTouchListener(this);
        passwordField.setOnFocusChangeListener(this);
        passwordField.setOnEditorActionListener(this);

        // A click on linearTop is the submit action; onClick reads both fields.
        binding.linearTop.setOnClickListener(this);

        applyOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Does nothing if the orientation equals the last one applied. Portrait shows the add and back
     * images and gives the body the full width with a 40dp top margin; landscape hides them, sets
     * the body width to the screen height and uses 32dp. At density 3.0 the portrait margin is
     * 120px.
     */
    private void applyOrientation(int orientation){
        if(this.orientation != orientation){
            this.orientation = orientation;
            float topMargin = 0;
            RelativeLayout.LayoutParams para;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                binding.imageAdd.setVisibility(View.VISIBLE);
                binding.imageBack.setVisibility(View.VISIBLE);

                para = (RelativeLayout.LayoutParams) binding.linearBody.getLayoutParams();
                para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topMargin = 40;
            }
            else { // Landscape
                binding.imageAdd.setVisibility(View.GONE);
                binding.imageBack.setVisibility(View.GONE);

                para = (RelativeLayout.LayoutParams) binding.linearBody.getLayoutParams();
                para.width = AppUtils.getScreenHeight(this);
                topMargin = 32;
            }
            para.topMargin = (int) (getResources().getDisplayMetrics().density * topMargin);
            // The modified params are set back on the body so the new width and margin are laid
            // out.
            binding.linearBody.setLayoutParams(para);
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Hides the keyboard through the clicked view's window token before submitting.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        String account = emailField.getText().toString();
        String password = passwordField.getText().toString();
        presenter.login(account, password);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.login2);

        presenter = new LoginHandler(this);

        binding.setUser(presenter);
        binding.setConfig(presenter.getLoginState());

        bindViews();

        int errorCode = getIntent().getIntExtra("retry_login_error", 0);

        // Only a zero or absent retry_login_error tries autoLogin; any other value leaves the form
        // for manual entry.
        if(errorCode == 0){
            presenter.autoLogin();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clears the presenter's error on press and returns false so the EditText still handles
        // the touch.
        if (event.getAction() ==  MotionEvent.ACTION_DOWN){
            presenter.clearError(null);
            v.setBackgroundResource(R.drawable.edittext_white_focus);
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int resource = 0;
        if (hasFocus) {
            presenter.clearError(null);
            resource = R.drawable.edittext_white_focus;
        } else {
            resource = R.drawable.edittext_white_normal;
        }
        v.setBackgroundResource(resource);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false in every case, so the editor's default handling still runs after
        // presenter.login.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String account = emailField.getText().toString();

            String password = passwordField.getText().toString();
            presenter.login(account, password);
        }
        return false;
    }
}
