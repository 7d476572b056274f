package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.CameraItem;

/**
 * Binding for the portrait privacy notice (privacy_policy_new_v), the counterpart of
 * TitleBarBinding2 for the landscape one. It puts the item's skip/close listener on nameText and
 * its web-link listener on valueText.
 */
public class PrivacyPolicyNewVBinding extends CameraItemBinding2
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public PrivacyPolicyNewVBinding(@Nullable DataBindingComponent bindingcomponent, @NonNull View view)
    {
        this(bindingcomponent, view, mapBindings(bindingcomponent, view, 5, sIncludes, sViewsWithIds));
    }

    private PrivacyPolicyNewVBinding(DataBindingComponent bindingcomponent, View view, Object aobj[])
    {
        // No observed fields; slots 1 and 2 are the bound texts, 3 and 4 the title and text found
        // by id.
        super(bindingcomponent, view, 0, (TextView) aobj[4], (TextView) aobj[2], (TextView) aobj[3], (TextView) aobj[1]);
        mDirtyFlags = -1L;
        rootLayout = (RelativeLayout)aobj[0];
        rootLayout.setTag(null);
        nameText.setTag(null);
        valueText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable CameraItem cameraItem)
    {
        item = cameraItem;
        synchronized (this)
        {
            mDirtyFlags |= 1L;
        }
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
        CameraItem.CancelListener onClickListener = null;
        CameraItem.ConfirmListener onClickListener1 = null;
        CameraItem cameraItem = item;

        // Mask 3 is the item bit 1 plus the invalidate bit 2.
        long l1 = dirtyFlags & 3L;
        if(l1 != 0L && cameraItem != null)
        {
            onClickListener = cameraItem.buttonListener;
            onClickListener1 = cameraItem.webLinkListener;
        }
        if(l1 != 0L)
        {
            nameText.setOnClickListener(onClickListener);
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
            setItem((CameraItem)obj);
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
        sViewsWithIds.put(R.id.context, 4);
    }
}
