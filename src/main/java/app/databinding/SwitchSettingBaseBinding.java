/*
 * Declares the abstract binding contract for a switch setting row. It has one bindable
 * MuteSettingsViewModel and its abstract setter, and exposes eight views under field names that
 * differ from the constructor parameters they come from.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.MuteSettingsViewModel;

public abstract class SwitchSettingBaseBinding extends ViewDataBinding {
    @Bindable
    protected MuteSettingsViewModel mSettings;

    public abstract void setSettings(@Nullable MuteSettingsViewModel settings);


    @NonNull
    public final RelativeLayout item;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final TextView itemName;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    public final RelativeLayout rightView;
    @NonNull
    public final android.widget.Switch toggleSwitch;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final Button actionButton;



    protected SwitchSettingBaseBinding(Object bindingComponent, View root, int localFieldCount, android.widget.RelativeLayout frontIconLayout, android.widget.ImageView divider, android.widget.RelativeLayout rootLayout, android.widget.TextView titleText, android.widget.TextView subtitleText, android.widget.TextView value, android.widget.RelativeLayout container, android.widget.Switch switchButton, android.widget.TextView statusText, android.widget.Button actionButton) {
        super(bindingComponent, root, localFieldCount);
        // The field names do not follow the parameters: item holds rootLayout, rightText holds
        // titleText, itemName holds subtitleText, itemTitle holds value and rightView holds
        // container.
        this.item = rootLayout;
        this.rightText = titleText;
        this.itemName = subtitleText;
        this.itemTitle = value;
        this.rightView = container;
        // toggleSwitch holds switchButton and headerText holds statusText, while actionButton
        // keeps its parameter name.
        this.toggleSwitch = switchButton;
        this.headerText = statusText;
        this.actionButton = actionButton;

    }


}
