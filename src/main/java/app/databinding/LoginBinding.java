/*
 * Binds the login screen's views to four variables: a loading flag, two visibility ints and the
 * LoginActivity that receives clicks. Setters and observable changes reported through
 * onFieldChange set dirty bits and request a rebind. executeBindings then takes and clears the
 * bits under the object lock and updates only the views whose inputs changed. Click handling goes
 * through small listener objects that are created once and re-pointed at the current activity. A
 * null activity leaves the affected views without listeners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.ViewBindingAdapter;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

public class LoginBinding extends LoginBinding2 {
    /**
     * Null, so mapBindings is given no included-layout information for this layout.
     */
    @Nullable
    private static final IncludedLayouts INCLUDES;

    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;
        // Views found by id, mapped to bindings-array slots 13 to 18. Slots 0 to 12 are filled by
        // mapBindings without an entry here; those are the views whose tags the constructor
        // resets.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.imgLogo, 13);
        VIEWS_WITH_IDS.put(R.id.warningImage, 14);
        VIEWS_WITH_IDS.put(R.id.warningText, 15);
        VIEWS_WITH_IDS.put(R.id.messageImage, 16);
        VIEWS_WITH_IDS.put(R.id.messageTitle, 17);
        VIEWS_WITH_IDS.put(R.id.messageContext, 18);
    }

    /**
     * Listener objects built on the first pass that has an activity and reused afterwards;
     * setValue re-points each one at the current activity.
     */
    private HideMessageListener mHideMessageListener;
    private MessageOkListener mMessageOkListener;
    private ForgetPasswordListener mForgetPasswordListener;
    private LoginListener mLoginListener;
    private MessageCancelListener mMessageCancelListener;
    private HideWarningListener mHideWarningListener;
    private SignupListener mSignupListener;

    /**
     * Held only by this class; executeBindings sets its visibility from warningVisibility, as
     * statusImage's follows imageVisibility.
     */
    @NonNull
    private final TextView statusText;

    @NonNull
    private final ImageView statusImage;
    // Dirty bits: 0x1 loading, 0x2 warningVisibility, 0x4 imageVisibility, 0x8 activity, 0x10 invalidate all
    private long mDirtyFlags = -1;

    public LoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns 19 slots (indices 0 to 18), which
        // the private constructor casts into typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, INCLUDES, VIEWS_WITH_IDS));
    }

    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 loading, 1 warningVisibility, 2
        // imageVisibility, matching updateRegistration and onFieldChange. Each cast index must
        // match the slot mapBindings used for that view, or construction throws ClassCastException
        // or stores the wrong view.
        super(bindingComponent, root, 3
                , (LinearLayout) bindings[3], (ImageView) bindings[13], (TextView) bindings[4]
                , (TextView) bindings[6], (RelativeLayout) bindings[0], (EditText) bindings[1]
                , (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[18]
                , (ImageView) bindings[16], (LinearLayout) bindings[10], (TextView) bindings[17]
                , (EditText) bindings[2], (LinearLayout) bindings[9], (ImageView) bindings[14]
                , (LinearLayout) bindings[8], (TextView) bindings[15]);
        // Resets the tags of the views in slots 0 to 12 once they are held in fields.
        this.loginForm.setTag(null);
        this.btnLogin.setTag(null);
        this.btnSignup.setTag(null);
        this.loginFooter.setTag(null);
        this.txtUsername.setTag(null);
        this.statusText = (TextView) bindings[5];
        this.statusText.setTag(null);
        this.statusImage = (ImageView) bindings[7];
        this.statusImage.setTag(null);
        this.labelUsername.setTag(null);
        this.labelPassword.setTag(null);
        this.warningLayout.setTag(null);
        this.txtPassword.setTag(null);
        this.messageLayout.setTag(null);
        this.messageBox.setTag(null);
        // Marks the root view with this binding, which is how DataBindingUtil.getBinding finds it
        // later.
        setRootTag(root);
        // Makes the first executeBindings pass refresh every view, since bit 0x10 is part of every
        // mask checked there.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 alone already passes every check in
            // executeBindings.
            mDirtyFlags = 0x10L;
        }
        // Schedules a pass instead of binding at once, so several changes in a row collapse into
        // one executeBindings run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a change has not yet reached the views; executeBindings clears all
            // bits when it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These ids are the same ones each setter passes to notifyPropertyChanged. A value of the
        // wrong type makes the cast throw ClassCastException. An unknown id changes nothing and
        // returns false.
        if (35 == variableId) {
            setLoading((ObservableBoolean) variable);
        }
        else if (25 == variableId) {
            setWarningVisibility((ObservableInt) variable);
        }
        else if (4 == variableId) {
            setActivity((LoginActivity) variable);
        }
        else if (27 == variableId) {
            setImageVisibility((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so 0, 1 and 2 map to loading,
        // warningVisibility and imageVisibility; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeWarningVisibility((ObservableInt) object, fieldId);
            case 2 :
                return onChangeImageVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLoading(ObservableBoolean Loading, int fieldId) {
        // Only field id 0, the whole-value change these observables send, marks the bit. Returning
        // true tells ViewDataBinding to schedule a rebind; the warning and image handlers below
        // follow the same rule for bits 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeWarningVisibility(ObservableInt WarningVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageVisibility(ObservableInt ImageVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(@Nullable ObservableBoolean Loading) {
        // Moves the change listener from the previous observable in slot 0 to the new one, so
        // later set calls on it reach onFieldChange; null just unregisters.
        updateRegistration(0, Loading);
        this.mLoading = Loading;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setWarningVisibility(@Nullable ObservableInt WarningVisibility) {
        updateRegistration(1, WarningVisibility);
        this.mWarningVisibility = WarningVisibility;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setImageVisibility(@Nullable ObservableInt ImageVisibility) {
        updateRegistration(2, ImageVisibility);
        this.mImageVisibility = ImageVisibility;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable LoginActivity Activity) {
        // The activity is not observable, so unlike the other setters there is no registration
        // slot, only bit 0x8 and a rebind.
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock. A setter running during this pass then
        // sets fresh bits and triggers another pass, rather than its change being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the fields once into locals gives the whole pass one consistent set of inputs
        // even if a setter swaps them midway.
        ObservableBoolean loading = mLoading;
        ObservableInt warningVisibility = mWarningVisibility;
        LoginActivity activity = mActivity;
        ObservableInt imageVisibility = mImageVisibility;
        LoginListener loginListener = null;
        SignupListener signupListener = null;
        ForgetPasswordListener forgetPasswordListener = null;
        MessageCancelListener messageCancelListener = null;
        HideWarningListener hideWarningListener = null;
        HideMessageListener hideMessageListener = null;
        MessageOkListener messageOkListener = null;
        boolean notLoading = false;
        // Zero is View.VISIBLE. A null warningVisibility or imageVisibility, or a loading flag
        // that is true, therefore leaves the matching views visible.
        int messageLayoutVisibility = 0;
        int warningVisibilityGet = 0;
        int imageVisibilityGet = 0;

        // 0x19 is loading, activity or full refresh. The click bindings below depend on both the
        // activity and the loading flag, so either change recomputes them.
        if ((dirtyFlags & 0x19L) != 0) {
            boolean loadingGet = false;
            // A null loading observable counts as not loading, which leaves the form enabled and
            // clickable.
            if (loading != null) {
                // read loading.get()
                loadingGet = loading.get();
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (loadingGet) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }

            // Listeners are rebuilt from the current activity even when only loading changed,
            // since setOnClick below needs them alongside the clickable flag.
            if (activity != null) {
                if (mLoginListener == null) {
                    mLoginListener = new LoginListener();
                }
                loginListener = mLoginListener.setValue(activity);

                if (mSignupListener == null) {
                    mSignupListener = new SignupListener();
                }
                signupListener = mSignupListener.setValue(activity);

                if (mForgetPasswordListener == null) {
                    mForgetPasswordListener = new ForgetPasswordListener();
                }
                forgetPasswordListener = mForgetPasswordListener.setValue(activity);
            }

            // read !loading.get()
            notLoading = !loadingGet;
            // Example: setLoading with a false value sets 0x1, so this runs and messageLayout
            // becomes GONE. A true value leaves 0 (VISIBLE), showing it while loading.
            if ((dirtyFlags & 0x11L) != 0 && !loadingGet) {
                messageLayoutVisibility = View.GONE;
            }

            // 0x18 is activity or full refresh. These four listeners do not depend on loading, so
            // a loading change alone skips them and the views keep their current listeners.
            if ((dirtyFlags & 0x18L) != 0 && activity != null) {
                if (mMessageCancelListener == null) {
                    mMessageCancelListener = new MessageCancelListener();
                }
                messageCancelListener = mMessageCancelListener.setValue(activity);

                if (mHideWarningListener == null) {
                    mHideWarningListener = new HideWarningListener();
                }
                hideWarningListener = mHideWarningListener.setValue(activity);

                if (mHideMessageListener == null) {
                    mHideMessageListener = new HideMessageListener();
                }
                hideMessageListener = mHideMessageListener.setValue(activity);

                if (mMessageOkListener == null) {
                    mMessageOkListener = new MessageOkListener();
                }
                messageOkListener = mMessageOkListener.setValue(activity);
            }
        }
        // Traced for a pass with only 0x2 set: the 0x19, 0x11, 0x14 and 0x18 checks fail, so
        // statusText's visibility is the only view change.
        if ((dirtyFlags & 0x12L) != 0) {
            if (warningVisibility != null) {
                // read warningVisibility.get()
                warningVisibilityGet = warningVisibility.get();
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            if (imageVisibility != null) {
                // read imageVisibility.get()
                imageVisibilityGet = imageVisibility.get();
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // setOnClick installs the listener and makes the view clickable only when not loading,
            // so these views ignore taps during loading. A null listener leaves no handler.
            ViewBindingAdapter.setOnClick(this.loginForm, loginListener, notLoading);
            ViewBindingAdapter.setOnClick(this.btnLogin, forgetPasswordListener, notLoading);
            ViewBindingAdapter.setOnClick(this.btnSignup, signupListener, notLoading);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The text fields follow the same flag, so input is blocked while loading.
            this.txtUsername.setEnabled(notLoading);
            this.txtPassword.setEnabled(notLoading);
            this.messageLayout.setVisibility(messageLayoutVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.statusText.setVisibility(warningVisibilityGet);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.statusImage.setVisibility(imageVisibilityGet);
        }
        // With a null activity all four listeners are null, which removes any earlier click
        // handlers from these views.
        if ((dirtyFlags & 0x18L) != 0) {
            this.labelUsername.setOnClickListener(messageOkListener);
            this.labelPassword.setOnClickListener(messageCancelListener);
            this.warningLayout.setOnClickListener(hideMessageListener);
            this.messageBox.setOnClickListener(hideWarningListener);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public static class SignupListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        /**
         * Returns null for a null activity, so the caller hands the view no listener rather than
         * one whose click would dereference null. Otherwise it returns this for use in one
         * expression.
         */
        public SignupListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Every listener class here follows this pattern and differs only in which activity
            // method receives the clicked view.
            this.value.signup(arg0);
        }
    }
    public static class LoginListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public LoginListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.login(arg0);
        }
    }
    public static class MessageCancelListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public MessageCancelListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.messageButtonCancel(arg0);
        }
    }
    public static class HideWarningListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public HideWarningListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.hideWarning(arg0);
        }
    }
    public static class HideMessageListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public HideMessageListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.hideMessage(arg0);
        }
    }
    public static class ForgetPasswordListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public ForgetPasswordListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.forgetPassword(arg0);
        }
    }
    public static class MessageOkListener implements android.view.View.OnClickListener{
        private telvelia.mvaas.app.LoginActivity value;
        public MessageOkListener setValue(telvelia.mvaas.app.LoginActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.messageButtonOK(arg0);
        }
    }
}
