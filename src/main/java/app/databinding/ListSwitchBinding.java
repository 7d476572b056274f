/*
 * Exposes a list-with-switch layout's list view, empty-state text, container and switch. It also
 * holds two bindable inputs, a settings item and an observable boolean for the switch state, which
 * arrive through abstract setters that subclasses implement.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.SettingsItem;

public abstract class ListSwitchBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final Switch toggleSwitch;
    @Bindable
    protected SettingsItem settings;
    /**
     * Both inputs may be null, as the setter annotations allow, and subclass implementations of
     * the setters below store them.
     */
    @Bindable
    protected ObservableBoolean switchState;

    protected ListSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ListView listView
        , TextView emptyText
        , TextView titleText
        , LinearLayout modeLayout
        , LinearLayout container
        , Switch toggleSwitch) {
        // The base class takes the component, root and observable-field count before any view is
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.emptyText = emptyText;
        this.container = container;
        this.toggleSwitch = toggleSwitch;
    }
    public abstract void setSettings(@Nullable SettingsItem settings);
    public abstract void setSwitchState(@Nullable ObservableBoolean switchState);
}
