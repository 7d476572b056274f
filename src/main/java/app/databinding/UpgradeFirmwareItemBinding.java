/*
 * Declares the abstract binding for one firmware upgrade list row. It exposes the name, version
 * and status texts and holds the UpgradeItem being shown. The static inflate methods inflate
 * upgrade_firmware_item through the data-binding library and cast the result to this type. A
 * concrete subclass applies the item when setItem is called.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.upgradefirmware.UpgradeItem;

public abstract class UpgradeFirmwareItemBinding extends ViewDataBinding {
    @Bindable
    protected UpgradeItem mItem;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView versionText;

    /**
     * textLayout is accepted, but no field keeps it.
     */
    protected UpgradeFirmwareItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, TextView versionText, LinearLayout textLayout, TextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.versionText = versionText;
        this.statusText = statusText;
    }

    public abstract void setItem(@Nullable UpgradeItem item);

    @NonNull
    public static UpgradeFirmwareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the library's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UpgradeFirmwareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast succeeds only when upgrade_firmware_item's binding class extends this type.
        return (UpgradeFirmwareItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.upgrade_firmware_item, root, attachToRoot, component);
    }
}
