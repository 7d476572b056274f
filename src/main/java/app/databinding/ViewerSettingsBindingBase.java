/*
 * Declares a binding base for a viewer settings layout: public fields for its inputs, title, icon,
 * subtitle and footer, and three bindable values, a ConnectionState, a DeviceInfo2 and an
 * ObservableBoolean. Concrete bindings implement the three setters and decide how the values reach
 * the views.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.view.CenteredContentButton;

import telvelia.ivewer.app.BindingAdapters.ConnectionState;
import telvelia.ivewer.app.BindingAdapters.DeviceInfo2;

public abstract class ViewerSettingsBindingBase extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final EditText ssidInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final EditText hostInput;
    @NonNull
    public final EditText portInput;
    @NonNull
    public final EditText ipInput;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final TextView footerText;
    /**
     * By type, setFormState takes a ConnectionState like primaryState and setMessageState a
     * DeviceInfo2 like secondaryState; the setter names differ from the field names.
     */
    @Bindable
    protected ConnectionState primaryState;
    @Bindable
    protected DeviceInfo2 secondaryState;
    /**
     * Being an ObservableBoolean, it can be watched for changes as well as replaced through
     * setEnabledFlag.
     */
    @Bindable
    protected ObservableBoolean enabledFlag;

    /**
     * The constructor takes thirty views and keeps eleven as public fields, each under the same
     * name as its parameter.
     */
    protected ViewerSettingsBindingBase(Object bindingComponent, View root, int localFieldCount, RelativeLayout headerLayout, View divider, RelativeLayout mboundView30, CenteredContentButton actionButton, ImageView mboundView50, TextView headerText, RelativeLayout rootContainer, RadioButton mboundView22, LinearLayout mboundView29, LinearLayout mboundView80, RelativeLayout contentLayout,
                                         EditText ssidInput, EditText passwordInput, CenteredContentButton confirmButton, CenteredContentButton cancelButton, TextView titleText, ImageView iconView, RelativeLayout subtitleLayout, TextView subtitleText, TextView captionText, EditText hostInput, EditText portInput, EditText ipInput, RadioGroup modeGroup, RadioButton modeButton, Switch enableSwitch, TextView statusText, ImageView helpIcon, RelativeLayout footerLayout, TextView footerText) {
        // localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(bindingComponent, root, localFieldCount);
        this.rootContainer = rootContainer;
        this.ssidInput = ssidInput;
        this.passwordInput = passwordInput;
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.ipInput = ipInput;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    public abstract void setEnabledFlag(@Nullable ObservableBoolean ObservableBoolean);

    public abstract void setMessageState(@Nullable DeviceInfo2 secondaryState);

    public abstract void setFormState(@Nullable ConnectionState primaryState);
}
