/*
 * Declares the abstract binding for a protection settings screen. It exposes two switches and a
 * description text, and holds the settings activity as the bound variable. A concrete subclass
 * applies the activity when setSettingsActivity is called.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.ProtectionSettingsActivity;

public abstract class ProtectionSettingsBinding extends ViewDataBinding {
    @NonNull
    public final Switch firstSwitch;
    @NonNull
    public final Switch secondSwitch;
    @NonNull
    public final TextView descriptionText;
    /**
     * The Bindable mark registers this property with the data-binding library for change
     * notification.
     */
    @Bindable
    protected ProtectionSettingsActivity mSettingsActivity;

    /**
     * relativeLayout3 is accepted but not kept; only the two switches and descriptionText get fields.
     */
    protected ProtectionSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout3, Switch firstSwitch, Switch secondSwitch, TextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.descriptionText = descriptionText;
    }

    public abstract void setSettingsActivity(@Nullable ProtectionSettingsActivity activity);
}
