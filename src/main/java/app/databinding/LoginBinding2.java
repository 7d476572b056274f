/*
 * Abstract base for the login binding. It holds the login screen's views as public final fields
 * and the four Bindable variables. It declares the setters that LoginBinding implements to
 * register observables, mark dirty bits and request a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import telvelia.mvaas.app.LoginActivity;

public abstract class LoginBinding2 extends ViewDataBinding {

    /**
     * Parameter order must match the casts in LoginBinding's constructor exactly; many neighbours
     * share a type, so a swap still compiles but stores the wrong view.
     */
    protected LoginBinding2(Object bindingComponent, View root, int localFieldCount
            , LinearLayout loginForm, ImageView imgLogo, TextView btnLogin, TextView btnSignup
            , RelativeLayout loginFooter, EditText txtUsername, TextView labelUsername, TextView labelPassword
            , TextView labelForgetPassword, ImageView warningImage, LinearLayout warningLayout, TextView warningText
            , EditText txtPassword, LinearLayout messageLayout, ImageView messageImage, LinearLayout messageBox
            , TextView messageTitle) {
        super(bindingComponent, root, localFieldCount);
        this.loginForm = loginForm;
        this.imgLogo = imgLogo;
        this.btnLogin = btnLogin;
        this.btnSignup = btnSignup;
        this.loginFooter = loginFooter;
        this.txtUsername = txtUsername;
        this.labelUsername = labelUsername;
        this.labelPassword = labelPassword;
        this.labelForgetPassword = labelForgetPassword;
        this.warningImage = warningImage;
        this.warningLayout = warningLayout;
        this.warningText = warningText;
        this.txtPassword = txtPassword;
        this.messageLayout = messageLayout;
        this.messageBox = messageBox;
        this.messageTitle = messageTitle;
    }

    /**
     * The activity is a plain object, not observable, so a different activity reaches the views
     * only by calling this setter again.
     */
    public abstract void setActivity(@Nullable LoginActivity activity);

    /**
     * LoginBinding registers the ObservableInt passed here, so later set calls on it update the
     * views without calling this setter again.
     */
    public abstract void setWarningVisibility(@Nullable ObservableInt warningVisibility);

    public abstract void setImageVisibility(@Nullable ObservableInt imageVisibility);

    /**
     * LoginBinding treats null as not loading, leaving the inputs enabled and the form clickable.
     */
    public abstract void setLoading(@Nullable ObservableBoolean loading);

    /**
     * LoginBinding's setters write these fields, and its executeBindings copies them into locals
     * once per pass.
     */
    @Bindable
    protected ObservableBoolean mLoading;

    @Bindable
    protected ObservableInt mWarningVisibility;

    @Bindable
    protected ObservableInt mImageVisibility;

    @Bindable
    protected LoginActivity mActivity;

    @NonNull
    public final LinearLayout loginForm;

    @NonNull
    public final ImageView imgLogo;

    @NonNull
    public final TextView btnLogin;

    @NonNull
    public final TextView btnSignup;

    @NonNull
    public final RelativeLayout loginFooter;

    @NonNull
    public final EditText txtUsername;

    @NonNull
    public final TextView labelUsername;

    @NonNull
    public final TextView labelPassword;

    @NonNull
    public final TextView labelForgetPassword;

    @NonNull
    public final ImageView warningImage;

    @NonNull
    public final LinearLayout warningLayout;

    @NonNull
    public final TextView warningText;

    @NonNull
    public final EditText txtPassword;

    @NonNull
    public final LinearLayout messageLayout;

    @NonNull
    public final LinearLayout messageBox;

    @NonNull
    public final TextView messageTitle;
}
