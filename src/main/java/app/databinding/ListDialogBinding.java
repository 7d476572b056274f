/*
 * Binds a list dialog to a WifiSetupModel and an ObservableBoolean. The model's network list is
 * handed to ListBindingAdapter.setListItems for the ListView, and the inverted enabled value
 * decides whether the empty-state text is clickable. Slot 0 observes the current network list and
 * slot 1 the enabled flag, so a change to either sets its own dirty bit and triggers a rebind.
 * executeBindings takes and clears the bits under the lock and refreshes only the views whose
 * inputs changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.wifisetup.ListBindingAdapter;
import com.telvelia.app.wifisetup.WifiNetwork;
import com.telvelia.app.wifisetup.WifiSetupModel;

import telvelia.ezconnect.app.R;

public class ListDialogBinding extends ListPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These ids map to slots 3 and 4. Slots 1 and 2 come from binding tags and hold the views
        // whose tags the constructor clears.
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.message, 4);
    }
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * The bits are 0x1 for list contents, 0x2 for enabled, 0x4 for the item and 0x8 for a full
     * refresh; the field starts as all ones.
     */
    private long mDirtyFlags = -1L;
    public ListDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Requests two observable slots. Slots 1 and 2 go in first as the text and the ListView,
        // followed by slots 4 and 3.
        super(bindingComponent, root, 2, (android.widget.TextView) bindings[1], (android.widget.ListView) bindings[2], (android.widget.TextView) bindings[4], (android.widget.RelativeLayout) bindings[3]);
        this.emptyView.setTag(null);
        this.listView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable WifiSetupModel item) {
        // The item itself is not observed. Only its networks list is, and that registration
        // happens in executeBindings.
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;//刷新标志位：variable_4
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setEnabled(@Nullable ObservableBoolean enabled) {
        // Registers slot 1 before storing the value, so set() calls reach onEnabledStateChanged.
        updateRegistration(1, enabled);
        this.mEnabled = enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;//刷新标志位：variable_2
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }


    @Override
	protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;//刷新后将标志位置0
        }
        ObservableArrayList<WifiNetwork> list = null;//初始化变量
        com.telvelia.app.wifisetup.WifiSetupModel item = mItem;
        boolean isEmpty = false;
        androidx.databinding.ObservableBoolean enabled = mEnabled;
        boolean enabledGet = false;

        // Mask 0xa means enabled (0x2) or a full refresh (0x8). Example: setEnabled alone leaves
        // 0x2, so this block runs and the list block below is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            // read enabled.get()
            enabledGet = (enabled != null) ? enabled.get() : false;
            // read !enabled.get()
            isEmpty = !enabledGet;
        }

        // Mask 0xd means list contents, item or a full refresh. Registering slot 0 again each time
        // moves observation to the new item's list, and a null item unregisters the old one.
        if ((dirtyFlags & 0xdL) != 0) {
            // read item.getNetworks()
            list = (item != null) ? item.getNetworks() : null;
            updateRegistration(0, list);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // isEmpty is true when enabled is false or null, which makes the empty text clickable.
            emptyView.setClickable(isEmpty);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ListBindingAdapter.setListItems(this.listView, list);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the pending bits with 0x8, which passes both masks, so every view is
                // refreshed.
                mDirtyFlags = 0x8L;//刷新标志位：所有variable
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The ids 5 and 35 are the ones the setters report through notifyPropertyChanged; any
        // other id returns false.
        switch(variableId) {
            case 5 :
                setItem((com.telvelia.app.wifisetup.WifiSetupModel) variable);
                break;
            case 35 :
                setEnabled((androidx.databinding.ObservableBoolean) variable);
                break;
            default :
                return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onListChanged((androidx.databinding.ObservableArrayList<WifiNetwork>) object, fieldId);
            case 1 :
                return onEnabledStateChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onListChanged(androidx.databinding.ObservableArrayList<WifiNetwork> object, int fieldId) {
        switch (fieldId) {
            // Observable list mutations arrive with fieldId 0, and returning true makes the base
            // class schedule a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;//刷新标志位：variable
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEnabledStateChanged(androidx.databinding.ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;//刷新标志位：variable_2
                }
                return true;
            }
        }
        return false;
    }

}
