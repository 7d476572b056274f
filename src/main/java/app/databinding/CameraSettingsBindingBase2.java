/*
 * Declares the view fields and the bindable cameraSettings variable that CameraSettingsBinding
 * fills and binds. The constructor receives 21 views from the subclass's slot array and stores 15
 * of them as public final fields. setCameraSettings is abstract, so the subclass can record a
 * dirty bit and schedule a rebind along with storing the value.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.view.CenteredContentButton;

import telvelia.ivewer.app.CameraSettings;

public abstract class CameraSettingsBindingBase2 extends ViewDataBinding {
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final CenteredContentButton firstActionButton;
    @NonNull
    public final CenteredContentButton secondActionButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final EditText hostInput;
    @NonNull
    public final EditText portInput;
    @NonNull
    public final EditText userInput;
    @NonNull
    public final Switch enableSwitch;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView footerText;
    /**
     * Read by executeBindings in the subclass. It should be replaced only through
     * setCameraSettings, which also marks it dirty; a direct assignment would not refresh the
     * views.
     */
    @Bindable
    protected CameraSettings cameraSettings;

    /**
     * Parameters are matched by position to the casts in CameraSettingsBinding's constructor.
     * Several neighbours share a type, so swapping two would still compile but wire the wrong
     * view.
     */
    protected CameraSettingsBindingBase2(Object bindingComponent, View root, int localFieldCount
        , RelativeLayout addCameraLayout
        , ImageView animationView
        , Button primaryButton
        , EditText nameInput
        , CenteredContentButton firstActionButton
        , CenteredContentButton secondActionButton
        , TextView titleText
        , ImageView messageImage
        , RelativeLayout messageLayout
        , TextView subtitleText
        , TextView summaryText
        , EditText hostInput
        , EditText portInput
        , EditText userInput
        , Switch enableSwitch
        , TextView statusText
        , TextView detailText
        , EditText passwordInput
        , ImageView warningImage
        , RelativeLayout warningLayout
        , TextView footerText
        ) {
        // localFieldCount sizes the base class's table of observable registrations; the subclass
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.nameInput = nameInput;
        this.firstActionButton = firstActionButton;
        this.secondActionButton = secondActionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.userInput = userInput;
        this.enableSwitch = enableSwitch;
        this.statusText = statusText;
        this.detailText = detailText;
        this.passwordInput = passwordInput;
        this.footerText = footerText;
    }

    public abstract void setCameraSettings(@Nullable CameraSettings CameraSettings);

}
