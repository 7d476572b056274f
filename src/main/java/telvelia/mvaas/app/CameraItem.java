/*
 * Manages a privacy notice dialog that swaps between a portrait and a landscape layout and picks
 * its text by comparing the last acceptance time with the terms version date. The constructor
 * inflates both layouts, binds them to this object and creates an empty Dialog. Content is set
 * only when the dialog is shown, through updateLayout, which the host can call again on rotation.
 * The two listeners either open WebViewActivity or report the closing button through
 * PolicyCallback, and each one closes the dialog.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.telvelia.app.AppConstants;
import com.telvelia.util.AppUtils;

import app.databinding.CameraItemBinding2;
import app.databinding.TwoTextBindingBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import telvelia.ezconnect.app.R;

public class CameraItem {
    public Dialog dialog = null;
    /**
     * Last acceptance time in seconds; updateLayout compares it with the terms date converted to
     * seconds.
     */
    public long lastAcceptTime = 0;
    public ConfirmListener webLinkListener = new ConfirmListener();
    public CancelListener buttonListener = new CancelListener();

    private Activity activity;
    private CameraItemBinding2 portraitBinding;
    private TwoTextBindingBase landscapeBinding;
    private PolicyCallback callback;

    public void updateLayout(int orientation) {
        // Does nothing unless the dialog is showing, so calls made before show have no effect; the
        // onShow listener handles the first layout.
        if(dialog == null || !dialog.isShowing()) return;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)AppUtils.dpToPx(330, activity),
                    (int)AppUtils.dpToPx(470, activity));
            dialog.setContentView(portraitBinding.getRoot(), params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)AppUtils.dpToPx(470, activity),
                    (int)AppUtils.dpToPx(330, activity));
            dialog.setContentView(landscapeBinding.getRoot(), params);
        }

        // Looked up after setContentView, so both layouts must define these ids.
        TextView txtContext = (TextView)dialog.findViewById(R.id.context);
        TextView btnSkip = (TextView)dialog.findViewById(R.id.skip_button);

        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC+0"));
            date = format.parse(AppConstants.termsVersion);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds to seconds, to match lastAcceptTime.
        long termsUpdateTime = date.getTime() / 1000;

        // With D as AppConstants.secondsPerDay and a terms time of 1000 + D, an acceptance at 1000
        // reaches the terms time and shows notice 2 with SKIP. One at 999 falls short and shows
        // notice 1 with SKIP. One at 1000 + D or later shows notice 3 with CLOSE.
        if (lastAcceptTime < termsUpdateTime) {
            long endTime = lastAcceptTime + AppConstants.secondsPerDay;
            if (endTime >= termsUpdateTime) {
                txtContext.setText(Html.fromHtml(activity.getString(R.string.privacy_notice_2)));
            } else {
                txtContext.setText(Html.fromHtml(activity.getString(R.string.privacy_notice_1)));
            }
            btnSkip.setText(R.string.SKIP);
        } else {
            txtContext.setText(Html.fromHtml(activity.getString((R.string.privacy_notice_3))));
            btnSkip.setText(R.string.CLOSE);
        }
    }

    public CameraItem(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    public void createDialog() {
        portraitBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
            R.layout.privacy_policy_new_v,
            null,
            false);

        landscapeBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
            R.layout.privacy_policy_new_h,
            null,
            false);

        // Both bindings get this same object, whichever layout updateLayout later puts on screen.
        portraitBinding.setItem(this);
        landscapeBinding.setInfo(this);

        dialog = new Dialog(activity, R.style.InputDialog);
        // The dialog has no content until it is shown; this fills it for the current orientation
        // on each show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                updateLayout(activity.getResources().getConfiguration().orientation);
            }
        });
    }

    public class ConfirmListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(activity, WebViewActivity.class);
            // The result reaches the activity's onActivityResult under request code 1001.
            activity.startActivityForResult(intent, 1001);
            dialog.dismiss();
        }
    }

    /**
     * Reads the label that updateLayout last set on the button, so the reported value follows
     * which notice was shown.
     */
    public class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 0 when the button reads SKIP, 1 otherwise
            if (((TextView) v).getText().equals(activity.getString(R.string.SKIP))) {
                if(callback != null) callback.onNoticeClosed(0);
            } else {
                if(callback != null) callback.onNoticeClosed(1);
            }
            // The dialog closes whether or not a callback is set.
            dialog.dismiss();
        }
    }

    public void setCallback(PolicyCallback callback) {
        this.callback = callback;
    }

    public interface PolicyCallback {
        void onNoticeClosed(int button);
    }
}
