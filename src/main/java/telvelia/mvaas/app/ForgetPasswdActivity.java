/*
 * Runs a password-reset screen where the user enters an email address. validateAndSubmit either
 * shows a warning banner for a malformed address or locks the form and sends the request through
 * ApiService. The reply arrives in forgetPWCallBack, which unlocks the form, fills the shared
 * message panel with a success or failure text, records the outcome as the panel's tag and posts a
 * hide task. finishWithResult reads that tag and hands the address back to the caller only after a
 * successful reply. Margins and background follow the current orientation, applied in onCreate and
 * again whenever the orientation changes.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;

import org.json.JSONObject;

import telvelia.ezconnect.app.R;

public class ForgetPasswdActivity extends Activity {

	private RelativeLayout backgroundLayout = null;
	private TextView titleView = null;
	
	EditText emailEdit = null;
	CenteredContentButton forgetButton = null;
	private RelativeLayout progressLayout = null;
	
	RelativeLayout warningLayout = null;
	private TextView warningText = null;
	
	RelativeLayout messageLayout = null;
	private ImageView messageImage = null;
	private TextView messageTitle = null;
	private TextView messageContext = null;
	
	private ForgetPasswdClickListener clickListener = new ForgetPasswdClickListener(this);
	/**
	 * Starts at -1, which matches no Configuration orientation value, so the first
	 * onConfigurationChanged always re-applies the layout.
	 */
	private int orientation = -1;
	
	/**
	 * Holds the latest hide-warning runnable so a repeated invalid submit can call cancel on it
	 * before a new one is posted.
	 */
	private ForgetPasswdHideWarningTask hideWarningTask = null;
	
	/**
	 * Shows the progress overlay and disables both the button and the email field while a request
	 * is in flight; false reverses all three.
	 */
	private void setLoading(boolean loading) {
		if (loading == true) {
			progressLayout.setVisibility(View.VISIBLE);
			forgetButton.setEnabled(false);
		} else {
			progressLayout.setVisibility(View.GONE);
			forgetButton.setEnabled(true);
		}
		emailEdit.setEnabled(!loading);
	}
	
	private void initViews() {
		backgroundLayout = (RelativeLayout)findViewById(R.id.bkgview);
		titleView = (TextView)findViewById(R.id.titleText);
		emailEdit = (EditText)findViewById(R.id.mailEdit);
		forgetButton = (CenteredContentButton)findViewById(R.id.forgetpw);
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);
		
		warningLayout = (RelativeLayout)findViewById(R.id.warningLayout);
		warningText = (TextView)findViewById(R.id.warningText);
		warningLayout.setOnClickListener(new ForgetPasswdWarningClickListener(this));

		messageLayout = (RelativeLayout)findViewById(R.id.messageLayout);
		messageImage = (ImageView)findViewById(R.id.messageImage);
		messageTitle = (TextView)findViewById(R.id.messageTitle);
		messageContext = (TextView)findViewById(R.id.messageContext);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		titleView.setTypeface(typeface);
		emailEdit.setTypeface(typeface);
		forgetButton.setTypeface(typeface);
		warningText.setTypeface(typeface);
		messageTitle.setTypeface(typeface);
		messageContext.setTypeface(typeface);
		
		emailEdit.setOnTouchListener(new ForgetPasswdEmailTouchListener(this));
		// Tag 0 is the field's starting value; validateAndSubmit sets -1 together with the error
		// background.
		emailEdit.setTag(0);
		emailEdit.setOnEditorActionListener(new ForgetPasswdEditorActionListener(this));
		forgetButton.setOnClickListener(clickListener);
		messageLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Converts fixed dp values to pixel margins for the email field by multiplying by screen
	 * density, truncating to int. For example at density 2.0 a portrait phone gets a 232 px top
	 * margin and 32 px sides, while a landscape phone gets 128 px top and 264 px sides; tablets
	 * use 236 dp or 116 dp tops instead.
	 */
	private void updateLayoutForOrientation() {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emailEdit.getLayoutParams();
		if (AppUtils.isLandscape(this) == false) {
			if (AppUtils.isTabletDensity(this)) {
				layoutParams.topMargin = (int)(getResources().getDisplayMetrics().density * 236); 
			} else {
				layoutParams.topMargin = (int)(getResources().getDisplayMetrics().density * 116); 
			}
			layoutParams.leftMargin = layoutParams.rightMargin = (int)(getResources().getDisplayMetrics().density * 16); 
			backgroundLayout.setBackgroundResource(R.drawable.bg_portrait);
		} else {
			if (AppUtils.isTabletDensity(this)) {
				layoutParams.topMargin = (int)(getResources().getDisplayMetrics().density * 116);
			} else {
				layoutParams.topMargin = (int)(getResources().getDisplayMetrics().density * 64);
			}
			layoutParams.leftMargin = layoutParams.rightMargin = (int)(getResources().getDisplayMetrics().density * 132); 
			backgroundLayout.setBackgroundResource(R.drawable.bg_landscape);
		}
	}
	
	final void validateAndSubmit() {
	    // Hides the soft keyboard before validating, on both the valid and the invalid path.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	    imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
		if (AppUtils.isValidEmail(emailEdit.getText().toString())) {
			warningLayout.setVisibility(View.GONE);
			setLoading(true);
			// The string must match the callback method's name, forgetPWCallBack.
			ApiService.forgetPassword(emailEdit.getText().toString(), this, "forgetPWCallBack");
		} else {
			warningLayout.setVisibility(View.VISIBLE);
			emailEdit.setBackgroundResource(R.drawable.edittext_white_error);
			emailEdit.setTag(-1);
			if (hideWarningTask != null) {
				hideWarningTask.cancel();
			}
			hideWarningTask = new ForgetPasswdHideWarningTask(this);
			// Each failed submit posts a fresh task 3000 ms ahead, after cancel has been called on
			// the previous one.
			emailEdit.postDelayed(hideWarningTask, 3000);
		}
	}
	
	/**
	 * Returns the entered address as USER_MAIL with RESULT_OK and closes the screen, but only when
	 * forgetPWCallBack has tagged the message panel 1 after a Status 0 reply; with tag 0 it does
	 * nothing and the screen stays open.
	 */
	public void finishWithResult() {
		// tag 1 marks a successful reset request
		if ((Integer)messageLayout.getTag() == 1) {
			Bundle data = new Bundle();
			data.putString("USER_MAIL", emailEdit.getText().toString());
			Intent i = new Intent();
			i.putExtras(data);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * An HTTP 200 with Status 0 is success, Status 212, 213 and 114 map to specific failure texts,
	 * any other Status on a 200 shows the unknown-error text with the code filled in, and a
	 * non-200 code shows a connection failure. Every branch tests the HTTP code before reading
	 * json, so a non-200 reply without a body reaches the last branch. optInt yields 0 when Status
	 * is absent, so a 200 reply without it takes the success branch.
	 */
	public void forgetPWCallBack(String url, JSONObject json, AjaxStatus status){
		Log.i("Demon", "forgetPWCallBack " + status.getCode() + json);
		// Unlocks the form before any message is chosen, so every outcome leaves the fields
		// editable for another attempt.
		setLoading(false);
		if (status.getCode() == 200 && json.optInt("Status") == 0) {
			// Tag 1 is the only value that lets finishWithResult close the screen.
			messageLayout.setTag(1);
			messageImage.setBackgroundResource(R.drawable.icon_success);
			messageTitle.setText(this.getResources().getString(R.string.Successful));
			messageContext.setText(this.getResources().getString(R.string.check_email_to_reset_your_password));
		} else if (status.getCode() == 200 && json.optInt("Status") == 212) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_reset_password));
			messageContext.setText(this.getResources().getString(R.string.email_account_does_not_exist));
		} else if (status.getCode() == 200 && json.optInt("Status") == 213) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_reset_password));
			messageContext.setText(this.getResources().getString(R.string.check_email_to_activate_your_account));
		} else if (status.getCode() == 200 && json.optInt("Status") == 114) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_reset_password));
			messageContext.setText(this.getResources().getString(R.string.failed_to_send_email_please_try_again_later));
		} else if (status.getCode() == 200) {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_reset_password));
			messageContext.setText(this.getApplicationContext().getString(R.string.unknown_error, String.valueOf(json.optInt("Status"))));
		} else {
			messageLayout.setTag(0);
			messageImage.setBackgroundResource(R.drawable.icon_warning);
			messageTitle.setText(this.getResources().getString(R.string.failed_to_reset_password));
			messageContext.setText(this.getResources().getString(R.string.failed_connecting_to_server));
		}
	
		messageLayout.setVisibility(View.VISIBLE);
		messageLayout.postDelayed(new ForgetPasswdHideMessageTask(this), 2000);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Other configuration changes that keep the same orientation skip the margin work.
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			updateLayoutForOrientation();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswd);
		
		initViews();
		// Applies the margins once at start, since onConfigurationChanged only runs on later
		// changes.
		updateLayoutForOrientation();
	}

}
