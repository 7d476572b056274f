/*
 * Binds a layout holding a switch, a list of Wi-Fi networks and an empty-list text to a
 * SettingsItem and an ObservableBoolean. Setters and observable callbacks only set bits in
 * mDirtyFlags and request a rebind; executeBindings later reads and clears those bits, derives
 * visibility and checked state from the settings' Wi-Fi enabled flag and network list, and pushes
 * them to the views. Three observable slots are registered: slot 0 for the switch state, slot 1
 * for the settings' enabled state and slot 2 for the network list, each setting its own input bit
 * when it fires.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.media.R;

import com.telvelia.app.wifisetup.ListBindingAdapter;
import com.telvelia.app.wifisetup.SettingsItem;
import com.telvelia.app.wifisetup.WifiNetwork;

public class WifiListBinding extends ListSwitchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps two layout ids to binding indexes 5 and 6 so mapBindings finds those views by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.wifi_enabler, 6);
    }

    /**
     * Input bits: 1 switch state, 2 enabled state, 4 network list, 8 settings, 16 full
     * invalidation; executeBindings adds higher bits only to its local copy.
     */
    private long mDirtyFlags;
    /**
     * Kept across passes so only one listener object is ever created per binding.
     */
    private ClickListener mClickListener;
    @NonNull
    private final RelativeLayout rootLayout;

    public WifiListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views are collected; index 0 is the root RelativeLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private WifiListBinding(DataBindingComponent component, View view, Object[] binds) {
        // Three observable slots, 0 to 2, are reserved, matching the cases in onFieldChange.
        super(component, view, 3, (ListView) binds[3], (TextView) binds[2], (TextView) binds[5], (LinearLayout) binds[6], (LinearLayout) binds[4], (Switch) binds[1]);
        this.mDirtyFlags = -1;
        this.listView.setTag(null);
        this.emptyText.setTag(null);
        this.rootLayout = (RelativeLayout) binds[0];
        this.rootLayout.setTag(null);
        this.container.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 with bit 16 so the first pass updates every view.
        invalidateAll();
    }

    @Override
    public void setSettings(@Nullable SettingsItem item) {
        this.settings = item;
        synchronized (this) {
            // Bit 8 lies in every update mask, so a new settings object refreshes all views; 53 is
            // the id setVariable routes to this setter.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public void setSwitchState(@Nullable ObservableBoolean item) {
        // Moves slot 0's listener from the previous ObservableBoolean to this one, so its later
        // set() calls reach onChangeEnabled.
        updateRegistration(0, item);
        this.switchState = item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        boolean visible;
        int visibleRoot;
        int visibleContainer;
        ClickListener clickListener;
        ObservableArrayList<WifiNetwork> wifiNetworkList = null;
        int visibleView = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock so a change arriving while views are
            // being updated marks a fresh pass instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SettingsItem settingsItem = this.settings;
        ObservableBoolean switchState = this.switchState;
        boolean isRunning = false;
        // Mask 31 covers all five input bits; with none set, every derived value keeps its
        // default.
        if (((31 & mDirtyFlags) != 0)) {
            // Mask 30 is every input except the switch state, the inputs that can change the
            // enabled flag or the list-driven visibility.
            if (((mDirtyFlags & 30) != 0)) {
                ObservableBoolean enabled = (settingsItem != null) ? settingsItem.getWifiEnabledState() : null;
                // Registering in slot 1 makes later changes to the enabled flag set bit 2; a null
                // settings object or flag reads as false.
                updateRegistration(1, enabled);
                visible = enabled != null ? enabled.get() : false;
                // The bits added here and just below live only in the local copy and only steer
                // the branches that follow.
                if (((mDirtyFlags & 26) != 0)) {
                    long j;
                    long j2;
                    if (visible) {
                        j = mDirtyFlags | 64L;
                        j2 = 4096L;
                    } else {
                        j = mDirtyFlags | 32L;
                        j2 = 2048L;
                    }
                    mDirtyFlags = j | j2;
                }
                if (((mDirtyFlags & 30) != 0)) {
                    if (visible) {
                        mDirtyFlags |= 256L;
                    } else {
                        mDirtyFlags |= 128L;
                    }
                }
                // Enabled gives list VISIBLE (0) and container GONE (8); disabled gives list
                // INVISIBLE (4) and container VISIBLE (0).
                if (((mDirtyFlags & 26) != 0)) {
                    visibleRoot = visible ? 0 : 4;
                    visibleContainer = visible ? 8 : 0;
                } else {
                    visibleRoot = 0;
                    visibleContainer = 0;
                }
            } else {
                visible = false;
                visibleRoot = 0;
                visibleContainer = 0;
            }
            // The listener is built only when settings exist; otherwise the switch receives a null
            // listener.
            if (((mDirtyFlags & 25) != 0 && settingsItem != null)) {
                // The listener instance is cached and rebound to the current settings
                ClickListener cachedListener = this.mClickListener;
                if (cachedListener == null) {
                    cachedListener = new ClickListener();
                    this.mClickListener = cachedListener;
                }
                clickListener = cachedListener.bind(settingsItem);
            } else {
                clickListener = null;
            }
            // Slot 2 is re-registered against the current list so adds or removes set bit 4.
            if (((mDirtyFlags & 28) != 0)) {
                if (settingsItem != null) {
                    wifiNetworkList = settingsItem.getWifiItems();
                }
                updateRegistration(2, wifiNetworkList);
            }
        } else {
            clickListener = null;
            visible = false;
            visibleRoot = 0;
            visibleContainer = 0;
        }
        boolean visibleContent = false;
        // The switch is clickable only while the switch state is false or null; a true state gives
        // visibleContent false.
        if (((25 & mDirtyFlags) != 0)) {
            visibleContent = switchState != null ? switchState.get() : false;
            visibleContent ^= true;
        }
        // Bit 256 is set only when the enabled flag read true, so the list size matters only then:
        // 3 networks make isRunning true, an empty or null list leaves it false.
        if (((mDirtyFlags & 256) != 0)) {
            if (settingsItem != null) {
                wifiNetworkList = settingsItem.getWifiItems();
            }
            updateRegistration(2, wifiNetworkList);
            if ((wifiNetworkList != null ? wifiNetworkList.size() : 0) > 0) {
                isRunning = true;
            }
        }
        // The empty text ends up VISIBLE (0) only when Wi-Fi is enabled and the list is non-empty,
        // otherwise INVISIBLE (4).
        if ((30 & mDirtyFlags) != 0) {
            if (!visible) {
                isRunning = false;
            }
            if ((30 & mDirtyFlags) != 0) {
                if (isRunning) {
                    mDirtyFlags |= 1024;
                } else {
                    mDirtyFlags |= 512;
                }
            }
            if (!isRunning) {
                visibleView = 4;
            }
        }
        // Each group of views is written only under the same mask used to compute its values
        // above.
        if ((26 & mDirtyFlags) != 0) {
            this.listView.setVisibility(visibleRoot);
            this.container.setVisibility(visibleContainer);
            CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, visible);
        }
        if ((28 & mDirtyFlags) != 0) {
            ListBindingAdapter.setListItems(this.listView, wifiNetworkList);
        }
        if ((30 & mDirtyFlags) != 0) {
            this.emptyText.setVisibility(visibleView);
        }
        if ((25 & mDirtyFlags) != 0) {
            ViewBindingAdapter.setOnClick(this.toggleSwitch, clickListener, visibleContent);
        }
    }

    @Override
    public void invalidateAll() {
        // Bit 16 lies in masks 31, 30, 28, 26 and 25, so the next pass recomputes and writes every
        // view.
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateRegistration calls: 0 switch state, 1 enabled state, 2 network
        // list.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeChecked((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeList((ObservableArrayList) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeEnabled(ObservableBoolean enabled, int fieldId) {
        // Field id 0 signals a whole-object change, which is how ObservableBoolean reports set();
        // other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChecked(ObservableBoolean checked, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeList(ObservableArrayList<WifiNetwork> list, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            // Unknown ids return false so the caller knows the variable does not belong to this
            // layout.
            case 53:
                setSettings((SettingsItem) variable);
                return true;
            case 35:
                setSwitchState((ObservableBoolean) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Adapts a SettingsItem to a click listener; bind returns null for a null item so no listener
     * gets installed.
     */
    public static class ClickListener implements android.view.View.OnClickListener {
        private SettingsItem settings;

        public ClickListener bind(SettingsItem onClick) {
            this.settings = onClick;
            return onClick == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Delegates the tap to the bound settings item's toggleWifi.
            this.settings.toggleWifi(view);
        }
    }
}
