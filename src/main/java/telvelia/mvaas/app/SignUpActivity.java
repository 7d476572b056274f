/*
 * Runs a sign-up screen with email, password and confirmation fields. submitSignUp checks the
 * fields locally and either flags the first bad one with a warning banner or sends the sign-up
 * through ApiService and locks the form. signupCallback then shows a success or failure message,
 * tags the message panel and, on failure, records whether the attempt came from a prefilled or
 * LoginType launch. finishWithResult returns the credentials, plus a LOGOUT code when one was
 * recorded, only after a successful reply. When launched with prefilled credentials or LoginType
 * 1, onCreate fills the fields and submits at once.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.telvelia.util.AppUtils;

import org.json.JSONObject;

import telvelia.ezconnect.app.R;

public class SignUpActivity extends Activity {

	private TextView titleView = null;
	
	RelativeLayout warningLayout = null;
	private TextView warningText = null;
	EditText confirmPasswordEdit = null;
	EditText mailEdit = null;
	EditText passwordEdit = null;
	private RelativeLayout progressLayout = null;
	private RelativeLayout backgroundLayout = null;
	
	RelativeLayout messageLayout = null;
	private ImageView messageImage = null;
	private TextView messageTitle = null;
	private TextView messageContext = null;
	TextView privacyPolicyText = null;
	
	FrameLayout signupButton = null;
	/**
	 * Starts at -1, matching no orientation value, so the first configuration change always
	 * re-lays out.
	 */
	private int orientation = -1;
	private SignUpClickListener clickListener = new SignUpClickListener(this);
	SignUpHideWarningTask hideWarningTask = null;
	/**
	 * Fixed once in applyIntentExtras: true when both mail and pwd extras are present.
	 */
	private boolean hasPrefilledCredentials = false;
	/**
	 * Set by a failed reply; 1004 belongs to a prefilled launch and 1005 to a LoginType launch,
	 * and finishWithResult reads them.
	 */
	private boolean needsLogout1004 = false;
	private boolean isLoginTypeFlow = false;
	private boolean needsLogout1005 = false;

	/**
	 * Shows the progress overlay and disables all three fields and the sign-up button while a
	 * request runs; false reverses it.
	 */
	private void setLoading(boolean loading) {
		if (loading == true) {
			progressLayout.setVisibility(View.VISIBLE);
			mailEdit.setEnabled(false);
	
		} else {
			progressLayout.setVisibility(View.GONE);
			mailEdit.setEnabled(true);

		}
		passwordEdit.setEnabled(!loading);
		confirmPasswordEdit.setEnabled(!loading);
		signupButton.setEnabled(!loading);
	}
	
	/**
	 * Converts fixed dp values to pixels by density; for example density 3.0 on a portrait tablet
	 * gives a 708 px top margin and 48 px sides, and on a landscape phone 192 px top and 396 px
	 * sides.
	 */
	private void updateLayoutForOrientation() {
		RelativeLayout.LayoutParams layoutParams;
		if (AppUtils.isLandscape(this) == false) {
			layoutParams = (RelativeLayout.LayoutParams) mailEdit.getLayoutParams();
			if (AppUtils.isTabletDensity(this)) {
				layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 236); 
			} else {
				layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 116);
			}
			layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().density * 16);
			layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 16);
			backgroundLayout.setBackgroundResource(R.drawable.bg_portrait);
		} else {
			layoutParams = (RelativeLayout.LayoutParams) mailEdit.getLayoutParams();
			if (AppUtils.isTabletDensity(this)) {
				layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 116); 
			} else {
				layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 64);
			}
			layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().density * 132); 
			layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 132); 
			backgroundLayout.setBackgroundResource(R.drawable.bg_landscape);
		}
	}
	
	private void initViews() {
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		titleView = (TextView) findViewById(R.id.titleText);
		titleView.setTypeface(typeface);
		
		confirmPasswordEdit = (EditText) findViewById(R.id.confirmPasswordEdit);
		confirmPasswordEdit.setTypeface(typeface);
		confirmPasswordEdit.setOnTouchListener(new SignUpTouchListener(this));
		confirmPasswordEdit.setOnFocusChangeListener(new SignUpFocusChangeListener(this));
		confirmPasswordEdit.setOnEditorActionListener(new SignUpEditorActionListener(this));
		// Each field's tag starts at 0; submitSignUp sets -1 on the fields it marks as errors.
		confirmPasswordEdit.setTag(0);
		
		warningLayout = (RelativeLayout)findViewById(R.id.warningLayout);
		warningText = (TextView)findViewById(R.id.warningText);
		warningText.setTypeface(typeface);
		warningLayout.setOnClickListener(clickListener);
		
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		passwordEdit.setTypeface(typeface);
		passwordEdit.setOnTouchListener(new SignUpTouchListener(this));
		passwordEdit.setOnFocusChangeListener(new SignUpFocusChangeListener(this));
		passwordEdit.setTag(0);

		mailEdit = (EditText) findViewById(R.id.mailEdit);
		mailEdit.setTypeface(typeface);
		mailEdit.setOnTouchListener(new SignUpTouchListener(this));
		mailEdit.setOnFocusChangeListener(new SignUpFocusChangeListener(this));
		mailEdit.setTag(0);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

		signupButton = (FrameLayout)findViewById(R.id.id_signup_btn);
		// The cast takes the button's first child as its label TextView.
		TextView signupButtonText = (TextView)signupButton.getChildAt(0);
		signupButtonText.setTypeface(typeface);
		signupButton.setOnClickListener(clickListener);
		
		messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(clickListener);
		messageImage = (ImageView)findViewById(R.id.messageImage);
		messageTitle = (TextView)findViewById(R.id.messageTitle);
		messageTitle.setTypeface(typeface);
		messageContext = (TextView)findViewById(R.id.messageContext);
		messageContext.setTypeface(typeface);

		backgroundLayout = (RelativeLayout) findViewById(R.id.signupbkgview);
		privacyPolicyText = (TextView) findViewById(R.id.privacy_police);
		privacyPolicyText.setOnClickListener(clickListener);
	}
	
	/**
	 * LoginType reads as 0 when absent, so only an explicit 1 starts the LoginType flow, and
	 * credentials count as prefilled only when both mail and pwd are non-null. When either holds,
	 * pwd is copied into both password fields so they always match, and submitSignUp runs
	 * immediately.
	 */
	private void applyIntentExtras() {
		Bundle intentExtras = getIntent().getExtras();
		if (intentExtras == null) { return; }
		Integer loginTypeValue = intentExtras.getInt("LoginType");
		if (loginTypeValue == 1) {
			isLoginTypeFlow = true;
		}
		if (intentExtras.getString("mail") != null && intentExtras.getString("pwd") != null) {
			hasPrefilledCredentials = true;
		}
		
		if (hasPrefilledCredentials == false && isLoginTypeFlow == false) {
			return;
		}
		
		String prefillMail = intentExtras.getString("mail");
		String prefillPassword = intentExtras.getString("pwd");
		mailEdit.setText(prefillMail);
		passwordEdit.setText(prefillPassword);
		confirmPasswordEdit.setText(prefillPassword);
		
		submitSignUp();
	}
	
	/**
	 * Stops at the first failing check, in order: email format, a password of at least 8
	 * characters, then equality with the confirmation. For example a 5-character password with a
	 * different confirmation reports only the length warning. Each call first resets all three
	 * backgrounds to normal, clearing marks from an earlier attempt.
	 */
	public void submitSignUp() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mailEdit.getWindowToken(), 0);
		
		final String mail = mailEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		final String confirmPassword = confirmPasswordEdit.getText().toString();
		
		mailEdit.setBackgroundResource(R.drawable.edittext_white_normal);
		passwordEdit.setBackgroundResource(R.drawable.edittext_white_normal);
		confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_white_normal);
		
		// The old hide task is cancelled and a new one built on every call, even a valid one,
		// though it is only posted when a check fails.
		if (hideWarningTask != null) {
			hideWarningTask.cancel();
		}
		hideWarningTask = new SignUpHideWarningTask(this);
		
		if (AppUtils.isValidEmail(mail) == false) {
			warningLayout.setVisibility(View.VISIBLE);
			warningText.setText(this.getResources().getString(R.string.email_format_is_incorrect));
			mailEdit.setBackgroundResource(R.drawable.edittext_white_error);
			mailEdit.setTag(-1);
			mailEdit.postDelayed(hideWarningTask, 3000);
		} else if (password.length() < 8) {
			warningLayout.setVisibility(View.VISIBLE);
			warningText.setText(this.getResources().getString(R.string.limit_your_password_length_within_8_16_letters));
			passwordEdit.setBackgroundResource(R.drawable.edittext_white_error);
			passwordEdit.setTag(-1);
			passwordEdit.postDelayed(hideWarningTask, 3000);
		} else if (confirmPassword.equals(password) == false) {
			warningLayout.setVisibility(View.VISIBLE);
			warningText.setText(this.getResources().getString(R.string.passwords_do_not_match));
			passwordEdit.setBackgroundResource(R.drawable.edittext_white_error);
			passwordEdit.setTag(-1);
			confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_white_error);
			confirmPasswordEdit.setTag(-1);
			confirmPasswordEdit.postDelayed(hideWarningTask, 3000);
		} else {
			// The string must match the callback method's name, signupCallback.
			ApiService.signUp(mail, password, this, "signupCallback");
			setLoading(true);
		}
	}

	/**
	 * Closes with RESULT_OK only when signupCallback has tagged the panel 1. The LOGOUT flags
	 * persist from any earlier failed reply, so a prefilled launch that first fails with 112 and
	 * then succeeds on retry still returns LOGOUT 1004.
	 */
	public void finishWithResult() {
		// tag 1 marks a successful sign-up
		if ((Integer) messageLayout.getTag() == 1) {
			Bundle data = new Bundle();
			data.putString("USER_MAIL", mailEdit.getText().toString());
			data.putString("USER_PW", passwordEdit.getText().toString());
			if (needsLogout1004 == true) {
				data.putInt("LOGOUT", 1004);
			} else if (needsLogout1005 == true) {
				data.putInt("LOGOUT", 1005);
			}
			Intent i = new Intent();
			i.putExtras(data);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	/**
	 * Status 0 on an HTTP 200 is success, 112 and 114 have specific texts, a non-200 code is a
	 * connection failure, and any other Status on a 200 shows the unknown-error text with the code
	 * filled in. Only the 112, 114 and unknown-Status failures are sent through logRemote. optInt
	 * yields 0 when Status is absent, so such a 200 reply counts as success.
	 */
	public void signupCallback(String url, JSONObject json, AjaxStatus status) {
		Log.i("demon", "signupCallback get json " + status.getCode() + json);
		int messageDelayTime = 2000;
		if (status.getCode() == 200 && json.optInt("Status") == 0) {
			messageLayout.setTag(1);
			messageImage.setBackgroundResource(R.drawable.icon_success);
			messageTitle.setText(this.getResources().getString(R.string.Successful));
			messageContext.setText(this.getResources().getString(R.string.check_email_to_activate_your_account_within_30_mins_or_another_signup_is_required));
			// The success text stays up 5000 ms instead of the default 2000.
			messageDelayTime = 5000;
		} else if (status.getCode() == 200 && json.optInt("Status") == 112) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_sign_up));
			messageContext.setText(this.getResources().getString(R.string.email_is_already_in_use));
			AppUtils.logRemote("Setup", "status", "Setup Fail(" + json.optInt("Status") + ")");
		} else if (status.getCode() == 200 && json.optInt("Status") == 114) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_sign_up));
			messageContext.setText(this.getResources().getString(R.string.failed_to_send_email_please_try_again_later));
			AppUtils.logRemote("Setup", "status", "Setup Fail(" + json.optInt("Status") + ")");
		} else if (status.getCode() != 200) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_sign_up));
			messageContext.setText(this.getResources().getString(R.string.failed_connecting_to_server));
		} else {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_sign_up));
			messageContext.setText(this.getApplicationContext().getString(R.string.unknown_error, String.valueOf(json.optInt("Status"))));
			AppUtils.logRemote("Setup", "status", "Setup Fail(" + json.optInt("Status") + ")");
		}
		// A failed outcome sets at most one flag, with the prefilled case taking precedence over
		// LoginType; a plain manual sign-up sets neither.
		if (status.getCode() != 200 || json.optInt("Status") != 0) {
			if (hasPrefilledCredentials == true) {
				needsLogout1004 = true;
			} else if (isLoginTypeFlow == true) {
				needsLogout1005 = true;
			}
		}
		setLoading(false);
		messageLayout.setVisibility(View.VISIBLE);
		messageLayout.postDelayed(new SignUpHideMessageTask(this), messageDelayTime);

		status.invalidate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			updateLayoutForOrientation();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		initViews();
		updateLayoutForOrientation();
		// Must follow initViews, since it fills and submits through the views found there.
		applyIntentExtras();
	}

}
