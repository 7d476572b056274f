/*
 * Backs a privacy-consent screen. It shows the stored agreement state and two help texts, and it
 * binds two switches; each switch change sends the full consent set to the sharing service. The
 * change is remembered as a pending key and value. When the service replies through the Handler,
 * result 0 stores that value in preferences, while any other result shows a confirm panel. That
 * panel either resends the pending change or resets both switches from preferences. Preferences
 * therefore hold the last value the service accepted, not necessarily what a switch shows.
 */
package com.telvelia.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.PrivacyAgreement;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.SharingService;

public class PrivacyPolicyViewModel {

    private Activity activity;

    /**
     * Created in init, so service replies are handled on the thread that built this model.
     */
    private Handler handler;
    /**
     * The pending key and value record the last change sent to the service. The listeners write
     * them; the handler and ConfirmListener read them.
     */
    private String pendingKey;
    private boolean pendingValue = false;
    /**
     * Kept so that a confirm can replay the change through the same listener with the same button.
     */
    private CompoundButton pendingButton = null;

    public ObservableBoolean agreed = new ObservableBoolean(false);
    public ObservableField<CharSequence> analysisText   = new ObservableField<CharSequence>();
    public ObservableField<CharSequence> collectionText = new ObservableField<CharSequence>();

    public ObservableInt analysisHelpVisibility     = new ObservableInt(View.GONE);

    public ObservableInt progressVisibility         = new ObservableInt(View.GONE);
    public ObservableInt confirmVisibility          = new ObservableInt(View.GONE);

    private Switch analysisSwitch;
    private Switch collectionSwitch;

    private SharingService service;

    public AnalysisCheckedListener analysisListener             = new AnalysisCheckedListener();
    public CollectionCheckedListener collectionListener         = new CollectionCheckedListener();

    /**
     * init runs at once and requests the current agreement; the switches arrive later, through the
     * binding adapters.
     */
    public PrivacyPolicyViewModel(Activity activity) {
        this.pendingKey = "";

        this.activity = activity;
        init();
    }

    @BindingAdapter({"onAnalysisCheckedChange"})
    public static void bindAnalysisChecked(Switch switchView, PrivacyPolicyViewModel vaas) {
        vaas.setAnalysisSwitch(switchView);
    }

    @BindingAdapter({"onCollectionCheckedChange"})
    public static void bindCollectionChecked(Switch switchView, PrivacyPolicyViewModel vaas) {
        vaas.setCollectionSwitch(switchView);
    }

    @BindingAdapter({"onTouchListener"})
    public static void bindTouchBlocker(View view, PrivacyPolicyViewModel vaas) {
        // Returning true consumes every touch, so taps never reach this view or anything beneath
        // it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds an agreement from stored preferences. The defaults are false for the service
     * agreement and true for the two options. The listeners overwrite one field, so the other
     * values are sent exactly as stored.
     */
    private PrivacyAgreement readConsents() {
        boolean a = PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "SERVICE_AGREEMENT", false);
        boolean b = PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DIAGNOSTIC_ANALYSIS", true);
        boolean c = PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DATA_COLLECTION", true);

        PrivacyAgreement agreement = new PrivacyAgreement();
        agreement.serviceAgreement = a;
        agreement.diagnosticAnalysis = b;
        agreement.dataCollection = c;

        return agreement;
    }

    private void init() {
        if (service == null) {
            service = MvaasManager.getInstance(activity).getPortal();
        }

        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage (Message msg) {
                    // On message 25, result 0 commits the pending value to preferences, and any
                    // other result shows the confirm panel. The progress indicator is hidden in
                    // both cases.
                    if (msg.what == 25){
                        if (msg.arg1 == 0) {
                            PreferenceHelper.putBoolean(activity, AppConfig.nameKey, pendingKey, pendingValue);
                        } else {
                            confirmVisibility.set(View.VISIBLE);
                        }
                        progressVisibility.set(View.GONE);
                    } else if (msg.what == 24) {
                        // On a zero result, both switches are rebound, which re-reads their stored
                        // values, and the analysis help is hidden.
                        if (msg.arg1 == 0) {
                            setAnalysisSwitch(analysisSwitch);
                            setCollectionSwitch(collectionSwitch);
                            analysisHelpVisibility.set(View.GONE);
                        }
                    }
                }
            };
        }

        // The handler is registered before the request so that the reply reaches it.
        service.setCallbackHandler(handler);
        service.getPrivacyAgreement();
        // Help stays visible until a successful message 24 arrives or the user hides it.
        analysisHelpVisibility.set(View.VISIBLE);

        // stored agreement
        agreed.set(PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "SERVICE_AGREEMENT", false));

        // help text contents
        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(String.format(activity.getString(R.string.Privacy_policy_help_analysis),
                activity.getString(R.string.app_name), AppConfig.serverUrl));
        // The help string is formatted with the app name and server URL, then parsed as HTML into
        // styled text for binding; the collection text below is built the same way.
        analysisText.set(builder);

        builder = (SpannableStringBuilder) Html.fromHtml(String.format(activity.getString(R.string.Privacy_policy_help_collection),
                activity.getString(R.string.app_name), AppConfig.serverUrl));
        collectionText.set(builder);
    }

    public void setAnalysisSwitch(Switch switchView) {
        analysisSwitch = switchView;
        // The switch defaults to true when nothing is stored, as readConsents does for the
        // same key.
        analysisSwitch.setChecked(PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DIAGNOSTIC_ANALYSIS", true));
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not send a request to the service.
        analysisSwitch.setOnCheckedChangeListener(analysisListener);
    }

    public void setCollectionSwitch(Switch switchView) {
        collectionSwitch = switchView;
        collectionSwitch.setChecked(PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DATA_COLLECTION", true));
        collectionSwitch.setOnCheckedChangeListener(collectionListener);
    }

    public class AnalysisCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The indicator stays visible until the handler receives message 25.
            progressVisibility.set(View.VISIBLE);

            PrivacyAgreement agreement = readConsents();
            agreement.diagnosticAnalysis = b;
            // Sends the full agreement with only the analysis value changed.
            service.setPrivacyAgreement(agreement);

            // remember the pending change so it can be stored or retried
            pendingKey = "DIAGNOSTIC_ANALYSIS";
            pendingValue = b;
            pendingButton = compoundButton;
        }
    }

    public class CollectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            progressVisibility.set(View.VISIBLE);

            PrivacyAgreement agreement = readConsents();
            agreement.dataCollection = b;
            service.setPrivacyAgreement(agreement);

            // Records the pending change the same way as the analysis listener.
            pendingKey = "DATA_COLLECTION";
            pendingValue = b;
            pendingButton = compoundButton;
        }
    }

    public ConfirmListener confirmListener     = new ConfirmListener();
    public class ConfirmListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // re-trigger onCheckedChanged event
            if (pendingKey == "DIAGNOSTIC_ANALYSIS") {
                // Replaying through the listener shows progress again, resends the agreement and
                // records the same pending change.
                analysisListener.onCheckedChanged(pendingButton, pendingValue);
            } else if (pendingKey == "DATA_COLLECTION") {
                collectionListener.onCheckedChanged(pendingButton, pendingValue);
            }
            confirmVisibility.set(View.GONE);
        }
    }

    public CancelListener cancelListener       = new CancelListener();
    public class CancelListener implements  View.OnClickListener {
        @Override
        public void onClick(View view) {
            confirmVisibility.set(View.GONE);

            // the states of UI's need to be recovered
            if (analysisSwitch != null) {
                // The listener is detached while the stored value is restored, so the reset sends
                // no request; it is reattached right after.
                analysisSwitch.setOnCheckedChangeListener(null);
                boolean b = PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DIAGNOSTIC_ANALYSIS", true);
                analysisSwitch.setChecked(b);
                analysisSwitch.setOnCheckedChangeListener(analysisListener);
            }
            if (collectionSwitch != null) {
                collectionSwitch.setOnCheckedChangeListener(null);
                boolean b = PreferenceHelper.getBoolean(activity, AppConfig.nameKey, "DATA_COLLECTION", true);
                collectionSwitch.setChecked(b);
                collectionSwitch.setOnCheckedChangeListener(collectionListener);
            }
        }
    }

    public HideHelpListener hideHelpListener   = new HideHelpListener();
    public class HideHelpListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides only the analysis help; the collection text has no visibility value here.
            analysisHelpVisibility.set(View.GONE);
        }
    }
}
