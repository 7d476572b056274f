/*
 * Keeps an IR-cut mode screen in sync with an IrCutControlModel: three row layouts switch the
 * model's mode when clicked, and five ObservableBoolean fields of the model control whether three
 * check icons and two included overlay layouts are visible. Setters and observable callbacks only
 * OR bits into mDirtyFlags under the object lock and then request a rebind. executeBindings later
 * takes and clears those bits and refreshes only the views whose bits are set. The two included
 * bindings are invalidated, executed and given the lifecycle owner together with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.binding.callback.ClickListener;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.camerasettings.IrCutControlModel;

public class CameraSettingsBinding2 extends CameraSettingsBindingBase implements ClickListener.ClickCallback
{

    /**
     * Two layouts included into the root view at slots 9 and 10 of the array that mapBindings
     * fills; set up in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three id-only views to array slots 7, 8 and 11; no binding logic touches them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public CameraSettingsBinding2(@Nullable DataBindingComponent bindingcomponent, @NonNull View view)
    {
        // mapBindings collects 12 views into an array whose indices match the static tables and
        // the casts in the private constructor.
        this(bindingcomponent, view, mapBindings(bindingcomponent, view, 12, sIncludes, sViewsWithIds));
    }

    private CameraSettingsBinding2(DataBindingComponent bindingcomponent, View view, Object aobj[])
    {
        // The 7 passed to the base is the number of observed fields, local ids 0 to 6, which
        // onFieldChange switches on.
        super(bindingcomponent, view, 7, (LinearLayout) aobj[11], (RelativeLayout) aobj[5], (RelativeLayout) aobj[3], (RelativeLayout) aobj[1], (View) aobj[7], (View) aobj[8], (ImageView) aobj[6], (ImageView) aobj[4], (ImageView) aobj[2], (DeviceHeaderBinding) aobj[10], (LoadingOverlayBinding) aobj[9]);
        // Every bit is set so nothing counts as clean until invalidateAll below replaces the value
        // with the initial bit.
        mDirtyFlags = -1L;
        // Clears the tags that mapBindings read to locate these bound views.
        upperLayout.setTag(null);
        middleLayout.setTag(null);
        lowerLayout.setTag(null);
        firstIcon.setTag(null);
        secondIcon.setTag(null);
        thirdIcon.setTag(null);
        rootLayout = (RelativeLayout)aobj[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // Each listener carries an id that onCallback switches on; executeBindings wires id 1 to
        // the lower row, 2 to the middle row and 3 to the upper row.
        mCallback1 = new ClickListener(this, 2);
        mCallback2 = new ClickListener(this, 3);
        mCallback0 = new ClickListener(this, 1);
        // Leaves only bit 0x100, which is part of every mask in executeBindings, so the first pass
        // binds every view and wires the click listeners.
        invalidateAll();
    }

    /**
     * Local field 4, bit 0x10. Only property id 0, a whole-object change, marks the binding dirty;
     * any other id returns false and causes no rebind. Every on...Changed handler here follows the
     * same rule.
     */
    private boolean onMessageLayoutChanged(DeviceHeaderBinding messageLayout, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 0x10L;
            }
            return true;
        }
    }

    /**
     * Local field 1, bit 0x2.
     */
    private boolean onProgressLayoutChanged(LoadingOverlayBinding progressLayout, int i)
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
     * Local field 2, the model's loadFailed flag; bit 0x4, read under mask 0x184.
     */
    private boolean onFlagFourChanged(ObservableBoolean observableboolean, int i)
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
     * Local field 3, the model's dayMode flag; bit 0x8, read under mask 0x188.
     */
    private boolean onFlagThreeChanged(ObservableBoolean observableboolean, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 8L;
            }
            return true;
        }
    }

    /**
     * Local field 0, the model's nightMode flag; bit 0x1, read under mask 0x181.
     */
    private boolean onFlagZeroChanged(ObservableBoolean observableboolean, int i)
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
    
    /**
     * Local field 5, the model's autoMode flag; bit 0x20, read under mask 0x1a0.
     */
    private boolean onFlagFiveChanged(ObservableBoolean observableboolean, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 0x20L;
            }
            return true;
        }
    }

    /**
     * Local field 6, the model's busy flag; bit 0x40, read under mask 0x1c0.
     */
    private boolean onFlagSixChanged(ObservableBoolean observableboolean, int i)
    {
        if(i != 0)
        {
            return false;
        } else
        {
            synchronized (this)
            {
            	mDirtyFlags |= 0x40L;
            }
            return true;
        }
    }

    /**
     * Maps listener ids to modes: id 1 sets mode 0, id 2 mode 1, id 3 mode 2. The current settings
     * are read at click time, so a model swapped in later receives the clicks; with no model, or
     * with any other id, a click does nothing.
     */
    @Override
    public final void onCallback(int i, View view)
    {
        IrCutControlModel irCutControlModel = null;
        switch (i)
        {
        case 1:
        	irCutControlModel = settings;
        	if (irCutControlModel != null)
            	irCutControlModel.setMode(0);
            break;
        case 2:
        	irCutControlModel = settings;
        	if (irCutControlModel != null)
        		irCutControlModel.setMode(1);
            break;
        case 3:
        	irCutControlModel = settings;
        	if (irCutControlModel != null)
        		irCutControlModel.setMode(2);
            break;
        }
    }

    @Override
    public void setSettings(@Nullable IrCutControlModel irCutControlModel)
    {
        // Bit 0x80 is part of every observable mask, so a new model makes the next pass re-read
        // and re-register all five flags, which replaces the registrations for the old model's
        // flags.
        settings = irCutControlModel;
        synchronized (this)
        {
        	mDirtyFlags |= 0x80L;
        }
        // Same variable id that setVariable accepts.
        notifyPropertyChanged(51);
        requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means changes that arrive during the
        // pass set fresh bits for the next pass instead of being lost.
        synchronized (this)
        {
        	dirtyFlags = mDirtyFlags;
        	mDirtyFlags = 0L;
        }
        
        IrCutControlModel irCutControlModel;
        irCutControlModel = settings;
        
        // A null model or null flag reads as false, which hides each icon and both overlays.
        int gVisibility = View.VISIBLE;
        int aVisibility = View.VISIBLE;
        int eVisibility = View.VISIBLE;
        int dVisibility = View.VISIBLE;
        int busyVisibility = View.VISIBLE;
        boolean nightEnabled = false;
        boolean loadFailed = false;
        boolean dayEnabled = false;
        boolean autoEnabled = false;
        boolean busy = false;
        ObservableBoolean flag = null;
        // 0x1ed is the union of the five section masks below; each mask combines its own field bit
        // with 0x80 (new model) and 0x100 (full invalidation). Example: a nightMode toggle sets
        // only 0x1, so only the 0x181 section runs and only secondIcon is updated.
        if((dirtyFlags & 0x1ed) != 0L)
        {
            if((dirtyFlags & 0x181) != 0L)
            {
                if(irCutControlModel != null)
                	flag = irCutControlModel.nightMode;
                // Registers the current flag as field 0 even when it is null, so a later toggle
                // calls onFieldChange and a flag from a replaced model stops being observed.
                updateRegistration(0, flag);
                if(flag != null)
                {
                	nightEnabled = flag.get();
                }
                if((dirtyFlags & 0x181) != 0L)
                {
                	dirtyFlags |= nightEnabled ? 0x1000L : 0x800L;
                }
                // INVISIBLE keeps the icon's space in the layout, so the rows keep their size when
                // the mark is hidden.
                if(!nightEnabled)
                    eVisibility = View.INVISIBLE;
            }
            if((dirtyFlags & 0x184) != 0L)
            {
                if(irCutControlModel != null)
                {
                	flag = irCutControlModel.loadFailed;
                }
                updateRegistration(2, flag);
                if(flag != null)
                {
                	loadFailed = flag.get();
                }
                if((dirtyFlags & 0x184) != 0L)
                {
                	dirtyFlags |= loadFailed ? 0x10000L : 0x8000L;
                }
                // The overlays use GONE, so a hidden overlay takes no space.
                if(!loadFailed)
                    gVisibility = View.GONE;
            }
            if((dirtyFlags & 0x188) != 0L)
            {
                if(irCutControlModel != null)
                    flag = irCutControlModel.dayMode;
                updateRegistration(3, flag);
                if(flag != null)
                    dayEnabled = flag.get();
                if((dirtyFlags & 0x188) != 0L)
                {
                	dirtyFlags |= dayEnabled ? 0x40000L : 0x20000L;
                }
                if(!dayEnabled)
                    dVisibility = View.INVISIBLE;
            }
            if((dirtyFlags & 0x1a0) != 0L)
            {
                if(irCutControlModel != null)
                    flag = irCutControlModel.autoMode;
                updateRegistration(5, flag);
                if(flag != null)
                    autoEnabled = flag.get();
                if((dirtyFlags & 0x1a0) != 0L)
                {
                	dirtyFlags |= autoEnabled ? 0x4000L : 0x2000L;
                }
                if(!autoEnabled)
                    aVisibility = View.INVISIBLE;
            }
            if((dirtyFlags & 0x1c0) != 0L)
            {
                if(irCutControlModel != null)
                    flag = irCutControlModel.busy;
                updateRegistration(6, flag);
                if(flag != null)
                    busy = flag.get();
                if((dirtyFlags & 0x1c0) != 0L)
                {
                	dirtyFlags |= busy ? 0x400L : 0x200L;
                }
                if(!busy)
                    busyVisibility = View.GONE;
            }
        }
        // The listeners do not depend on the model, because onCallback reads settings at click
        // time, so they are set only on full invalidation.
        if((dirtyFlags & 0x100) != 0L)
        {
        	upperLayout.setOnClickListener(mCallback2);
        	middleLayout.setOnClickListener(mCallback1);
        	lowerLayout.setOnClickListener(mCallback0);
        }
        // firstIcon tracks dayMode, secondIcon tracks nightMode and thirdIcon tracks autoMode.
        if((dirtyFlags & 0x188) != 0L)
        	firstIcon.setVisibility(dVisibility);
        if((dirtyFlags & 0x181) != 0L)
        	secondIcon.setVisibility(eVisibility);
        if((dirtyFlags & 0x1a0) != 0L)
        	thirdIcon.setVisibility(aVisibility);
        // firstContainer's root is shown only while loadFailed is true, and secondContainer's root
        // only while busy is true.
        if((dirtyFlags & 0x184) != 0L)
        	firstContainer.getRoot().setVisibility(gVisibility);
        if((dirtyFlags & 0x1c0) != 0L)
        	secondContainer.getRoot().setVisibility(busyVisibility);
        // Applies the included bindings' pending updates now, in the same pass as this binding.
        executeBindingsOn(secondContainer);
        executeBindingsOn(firstContainer);
    }

    @Override
    public boolean hasPendingBindings()
    {
        // Work is pending if this binding or either included binding still has dirty state.
        synchronized(this)
        {
        	if(mDirtyFlags != 0L)
                return true;
        }
        if(secondContainer.hasPendingBindings())
            return true;
        return firstContainer.hasPendingBindings();
    }

    @Override
    public void invalidateAll()
    {
        synchronized(this)
        {
            // Assigns rather than ORs, because bit 0x100 on its own already selects every section.
            mDirtyFlags = 256L;
        }
        secondContainer.invalidateAll();
        firstContainer.invalidateAll();
        requestRebind();
    }

    /**
     * i is the local field id given to updateRegistration and j is the property id passed on to
     * the handler; unknown field ids return false.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int j)
    {
        switch(i)
        {
        case 0:
            return onFlagZeroChanged((ObservableBoolean)obj, j);

        case 1:
            return onProgressLayoutChanged((LoadingOverlayBinding)obj, j);

        case 2:
            return onFlagFourChanged((ObservableBoolean)obj, j);

        case 3:
            return onFlagThreeChanged((ObservableBoolean)obj, j);

        case 4:
            return onMessageLayoutChanged((DeviceHeaderBinding)obj, j);

        case 5:
            return onFlagFiveChanged((ObservableBoolean)obj, j);

        case 6:
            return onFlagSixChanged((ObservableBoolean)obj, j);
            
        default:
        	return false;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleowner)
    {
        // Passed on to both included bindings so that they follow the same lifecycle.
        super.setLifecycleOwner(lifecycleowner);
        secondContainer.setLifecycleOwner(lifecycleowner);
        firstContainer.setLifecycleOwner(lifecycleowner);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj)
    {
        // Only variable id 51 is accepted; any other id returns false, which tells the caller that
        // nothing was set.
        if(51 == i)
        {
            setSettings((IrCutControlModel)obj);
            return true;
        } else
        {
            return false;
        }
    }

    @Nullable
    private final View.OnClickListener mCallback0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Bits 0x1 to 0x40 mark observed fields 0 to 6, 0x80 a new settings model and 0x100 a full
     * invalidation; guarded by the object lock.
     */
    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    static 
    {
        // Slot 0 is the root layout into which both layouts are included.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, new String[] {
            "progress_layout", "message_layout_simple"
        }, new int[] {
            9, 10
        }, new int[] {
            R.layout.progress_layout, R.layout.message_layout_simple
        });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider1, 7);
        sViewsWithIds.put(R.id.divider2, 8);
        sViewsWithIds.put(R.id.action_bar, 11);
    }
}
