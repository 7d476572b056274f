/*
 * Fills a device connection form from three bound values: a ConnectionState supplying per-input
 * validity and a footer message, a DeviceInfo2 supplying the header's title, subtitle and status
 * icon, and an ObservableBoolean passed to the disable adapter for three inputs. Each setter
 * registers its value as an observed field, sets one dirty bit and requests a rebind, and change
 * callbacks set the same bit. executeBindings clears the bits and updates only the view groups
 * whose bit, or the full-invalidate bit 8, is set.
 */
package app.databinding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.view.CenteredContentButton;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.BindingAdapters;
import telvelia.ivewer.app.BindingAdapters.ConnectionState;
import telvelia.ivewer.app.BindingAdapters.DeviceInfo2;

public class DeviceConnectionBinding extends ViewerSettingsBindingBase
{

    /**
     * No included layouts in this form.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps id-only views to slots 11 to 29 of the 30-slot array; the bound views occupy slots 0 to
     * 10.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public DeviceConnectionBinding(@Nullable DataBindingComponent bindingcomponent, @NonNull View view)
    {
        this(bindingcomponent, view, mapBindings(bindingcomponent, view, 30, sIncludes, sViewsWithIds));
    }

    private DeviceConnectionBinding(DataBindingComponent bindingcomponent, View view, Object aobj[])
    {
        // 3 is the number of observed fields, local ids 0 to 2, handled in onFieldChange.
        super(bindingcomponent, view, 3, (RelativeLayout) aobj[11], (View) aobj[14], (RelativeLayout) aobj[25], (CenteredContentButton) aobj[23], (ImageView) aobj[26], (TextView) aobj[13], (RelativeLayout) aobj[0], (RadioButton) aobj[17], (LinearLayout) aobj[21], (LinearLayout) aobj[19], (RelativeLayout) aobj[18], (EditText) aobj[4], (EditText) aobj[2], (CenteredContentButton) aobj[28], (CenteredContentButton) aobj[29], (TextView) aobj[10], (ImageView) aobj[8], (RelativeLayout) aobj[27], (TextView) aobj[9], (TextView) aobj[20], (EditText) aobj[1], (EditText) aobj[5], (EditText) aobj[3], (RadioGroup) aobj[15], (RadioButton) aobj[16], (Switch) aobj[22], (TextView) aobj[12], (ImageView) aobj[24], (RelativeLayout) aobj[6], (TextView) aobj[7]);
        mDirtyFlags = -1L;
        // Clears the tags that mapBindings read to locate the eleven bound views.
        rootContainer.setTag(null);
        ssidInput.setTag(null);
        passwordInput.setTag(null);
        titleText.setTag(null);
        iconView.setTag(null);
        subtitleText.setTag(null);
        hostInput.setTag(null);
        portInput.setTag(null);
        ipInput.setTag(null);
        footerLayout.setTag(null);
        footerText.setTag(null);
        setRootTag(view);
        // Leaves only bit 8, which every mask in executeBindings includes, so the first pass fills
        // all views.
        invalidateAll();
    }

    /**
     * Field 2, the enabled flag, bit 4. Only property id 0 marks the binding dirty; any other id
     * returns false and causes no rebind, as in the two handlers below.
     */
    private boolean onFlagTwoChanged(ObservableBoolean observableboolean, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 4L;
            }
            return true;
        }
    }

    /**
     * Field 1, the device info, bit 2.
     */
    private boolean onDeviceInfoChanged(DeviceInfo2 deviceInfo2, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 2L;
            }
            return true;
        }
    }

    /**
     * Field 0, the connection state, bit 1.
     */
    private boolean onConnectionStateChanged(ConnectionState connectionState, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 1L;
            }
            return true;
        }
    }

    @Override
    public void setEnabledFlag(@Nullable ObservableBoolean observableboolean)
    {
        // Registering before storing makes the new flag observed as field 2 and replaces the
        // earlier registration for that id, so the old flag no longer triggers rebinds.
        updateRegistration(2, observableboolean);
        enabledFlag = observableboolean;
        synchronized (this)
        {
        	mDirtyFlags |= 4L;
        }
        // Same variable id that setVariable routes to this setter.
        notifyPropertyChanged(22);
        requestRebind();
    }

    @Override
    public void setMessageState(@Nullable DeviceInfo2 deviceInfo2)
    {
        // Observed as field 1 and stored as secondaryState, which executeBindings reads for the
        // header.
        updateRegistration(1, deviceInfo2);
        secondaryState = deviceInfo2;
        synchronized (this)
        {
        	mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(29);
        requestRebind();
    }

    @Override
    public void setFormState(@Nullable ConnectionState connectionState)
    {
        // Observed as field 0 and stored as primaryState, which executeBindings reads for the
        // inputs and the footer.
        updateRegistration(0, connectionState);
        primaryState = connectionState;
        synchronized (this)
        {
        	mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(52);
        requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        boolean hostEnabled = false;
        boolean portEnabled = false;
        String message = null;
        boolean ipEnabled = false;
        boolean ssidEnabled = false;
        boolean passwordEnabled = false;
        String title = null;
        String subtitle = null;
        int icon = 0;
        long dirtyFlags;
        // Taking and clearing the flags together under the lock keeps changes made during the pass
        // for the next pass.
        synchronized (this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ConnectionState connectionState;
        DeviceInfo2 deviceInfo2;
        ObservableBoolean observableboolean;
        long l1;
        int footerVisibility;
        connectionState = primaryState;
        deviceInfo2 = secondaryState;
        observableboolean = enabledFlag;
        // Mask 9 is the state bit plus the full-invalidate bit.
        l1 = dirtyFlags & 9L;
        footerVisibility = 0;
        if(l1 != 0L)
        {
            int messageLength = 0;
            // With a null state every input gets false validity and the message stays null.
            if(connectionState != null)
            {
            	hostEnabled = connectionState.nameValid;
            	passwordEnabled = connectionState.portValid;
            	portEnabled = connectionState.visible;
            	message = connectionState.message;
            	ipEnabled = connectionState.addressValid;
            	ssidEnabled = connectionState.saveEnabled;
            }
            if(message != null)
                messageLength = message.length();
            // The footer shows only for a non-empty message: "abc" gives length 3 and VISIBLE,
            // while null or "" gives length 0 and GONE.
            int i = messageLength > 0 ? 1 : 0;
            if(l1 != 0L)
            {
                if(i != 0)
                {
                	dirtyFlags |= 0x20L;
                } else
                {
                	dirtyFlags |= 0x10L;
                }
            }
            if(i != 0)
                footerVisibility = View.VISIBLE;
            else
                footerVisibility = View.GONE;
        }
        // Mask 0xa covers info changes; with null info the title and subtitle are null and the
        // icon is 0, which clears the header.
        if((dirtyFlags & 0xa) != 0L && deviceInfo2 != null)
        {
        	icon = deviceInfo2.statusCode;
        	subtitle = deviceInfo2.address;
        	title = deviceInfo2.name;
        }
        if((dirtyFlags & 0xc) != 0L)
        {
            if(observableboolean != null)
                observableboolean.get();
        }
        // Each input takes its validity from one ConnectionState field: ssid from saveEnabled,
        // password from portValid, host from nameValid, port from visible and ip from
        // addressValid.
        if((dirtyFlags & 9L) != 0L)
        {
            BindingAdapters.bindValidInput(ssidInput, ssidEnabled);
            BindingAdapters.bindValidInput(passwordInput, passwordEnabled);
            BindingAdapters.bindValidInput(hostInput, hostEnabled);
            BindingAdapters.bindValidInput(portInput, portEnabled);
            BindingAdapters.bindValidInput(ipInput, ipEnabled);
            footerLayout.setVisibility(footerVisibility);
            TextViewBindingAdapter.setText(footerText, message);
        }
        if((dirtyFlags & 0xc) != 0L)
        {
            // Only the ssid, password and ip inputs receive the flag; the object itself, possibly
            // null, is passed instead of its value.
            BindingAdapters.bindDisabledEditText(ssidInput, observableboolean);
            BindingAdapters.bindDisabledEditText(passwordInput, observableboolean);
            BindingAdapters.bindDisabledEditText(ipInput, observableboolean);
        }
        if((dirtyFlags & 0xa) != 0L)
        {
            TextViewBindingAdapter.setText(titleText, title);
            BindingAdapters.bindMessageImage(iconView, icon);
            TextViewBindingAdapter.setText(subtitleText, subtitle);
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        // There are no included bindings, so only this binding's own flags count.
        synchronized (this)
        {
            if(mDirtyFlags != 0L)
                return true;
            return false;
        }
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Overwrites rather than ORs, because bit 8 on its own selects every view group.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int j)
    {
        // i is the local field id used in the setters' updateRegistration calls.
        switch(i)
        {
        case 0:
            return onConnectionStateChanged((ConnectionState)obj, j);

        case 1:
            return onDeviceInfoChanged((DeviceInfo2)obj, j);

        case 2:
            return onFlagTwoChanged((ObservableBoolean)obj, j);
            
        default:
        	return false;
        }
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj)
    {
        // Ids 52, 29 and 22 return true after calling their setter; any other id returns false and
        // changes nothing.
        if(52 == i)
        {
            setFormState((ConnectionState)obj);
        } else
        if(29 == i)
        {
            setMessageState((DeviceInfo2)obj);
        } else
        if(22 == i)
        {
            setEnabledFlag((ObservableBoolean)obj);
        } else
        {
            return false;
        }
        return true;
    }

    /**
     * Bit 1 is the state, 2 the info, 4 the enabled flag and 8 a full invalidation; guarded by the
     * object lock.
     */
    private long mDirtyFlags;

    static 
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 11);
        sViewsWithIds.put(R.id.titleText, 12);
        sViewsWithIds.put(R.id.apply, 13);
        sViewsWithIds.put(R.id.action_bar_divider, 14);
        sViewsWithIds.put(R.id.radioGroup, 15);
        sViewsWithIds.put(R.id.serverButton, 16);
        sViewsWithIds.put(R.id.cameraButton, 17);
        sViewsWithIds.put(R.id.edit_layout, 18);
        sViewsWithIds.put(R.id.device_info, 19);
        sViewsWithIds.put(R.id.model_name, 20);
        sViewsWithIds.put(R.id.connection_info, 21);
        sViewsWithIds.put(R.id.switchHTTPS, 22);
        sViewsWithIds.put(R.id.addDeviceBtn, 23);
        sViewsWithIds.put(R.id.warningImage, 24);
        sViewsWithIds.put(R.id.addCameraLayout, 25);
        sViewsWithIds.put(R.id.animationView, 26);
        sViewsWithIds.put(R.id.messageLayout, 27);
        sViewsWithIds.put(R.id.messageButton1, 28);
        sViewsWithIds.put(R.id.messageButton2, 29);
    }
}
