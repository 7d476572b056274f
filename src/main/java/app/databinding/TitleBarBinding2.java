/*
 * Binds a CameraItem to two text views by copying its buttonListener onto labelText and its
 * webLinkListener onto valueText. setInfo sets dirty bit 1, invalidateAll sets bit 2, and
 * executeBindings reapplies both listeners when either bit is set. No observable fields are
 * registered, so updates come only from setInfo and invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

import telvelia.mvaas.app.CameraItem;
import telvelia.mvaas.app.CameraItem.CancelListener;
import telvelia.mvaas.app.CameraItem.ConfirmListener;

public class TitleBarBinding2 extends TwoTextBindingBase
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Two id-only views placed at slots 3 and 4; they are not bound.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public TitleBarBinding2(@Nullable DataBindingComponent bindingcomponent, @NonNull View view)
    {
        this(bindingcomponent, view, mapBindings(bindingcomponent, view, 5, sIncludes, sViewsWithIds));
    }

    private TitleBarBinding2(DataBindingComponent bindingcomponent, View view, Object aobj[])
    {
        // Zero observed fields, so onFieldChange has no field to handle and returns false.
        super(bindingcomponent, view, 0, (TextView) aobj[4], (TextView) aobj[2], (TextView) aobj[3], (TextView) aobj[1]);
        mDirtyFlags = -1L;
        rootLayout = (RelativeLayout)aobj[0];
        rootLayout.setTag(null);
        labelText.setTag(null);
        valueText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setInfo(@Nullable CameraItem cameraItem)
    {
    	info = cameraItem;
        synchronized (this)
        {
        	mDirtyFlags |= 1L;
        }
        // Same variable id that setVariable accepts.
        notifyPropertyChanged(26);
        requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        synchronized (this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CancelListener onClickListener = null;
        ConfirmListener onClickListener1 = null;
        CameraItem cameraItem = info;
        
        long l1 = dirtyFlags & 3L;
        // A null item leaves both listeners null, which removes any click handlers set earlier.
        if(l1 != 0L && cameraItem != null)
        {
        	onClickListener = cameraItem.buttonListener;
        	onClickListener1 = cameraItem.webLinkListener;
        }
        if(l1 != 0L)
        {
        	labelText.setOnClickListener(onClickListener);
        	valueText.setOnClickListener(onClickListener1);
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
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
            // Bit 2 on its own is enough, because the only mask checked is 3.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int j)
    {
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj)
    {
        if(26 == i)
        {
            setInfo((CameraItem)obj);
            return true;
        } else
        {
            return false;
        }
    }

    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;

    static 
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.context, 4);
    }
}
