/*
 * Shows or hides the fragment layout from an ObservableBoolean. It is visible when the observable
 * holds true and GONE otherwise, including when no observable is set. setEnabled registers the
 * observable as local id 0 and marks bit 0, and later changes to it also set bit 0.
 * executeBindings then recomputes the visibility once per pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;

public class FragmentContainerBinding extends FrameBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // fragment_container is reached by id only, at slot 2, and handed to the parent class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_container, 2);
    }
    // views
    @NonNull
    private final RelativeLayout containerLayout;
    @NonNull
    private final RelativeLayout fragmentLayout;

    public FragmentContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local observable id: the ObservableBoolean registered in setEnabled.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            );
        this.containerLayout = (android.widget.RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.fragmentLayout = (android.widget.RelativeLayout) bindings[1];
        this.fragmentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 stands for a full rebind; the only mask tested below, 0x3, includes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 35 is handled; any other id returns false.
        if (35 == variableId) {
            setEnabled((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVisible(androidx.databinding.ObservableBoolean Visible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean enabled = mEnabled;
        boolean visibleGet = false;
        int fragmentLayoutVisibility = 0;

        // This block runs on bit 0 (observable set or changed) or bit 1 (full rebind).
        if ((dirtyFlags & 0x3L) != 0) {



                if (enabled != null) {
                    // read enabled.get()
                    visibleGet = enabled.get();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if(visibleGet) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // hidden unless enabled.get() is true
                if (!visibleGet) {
                    // fragmentLayoutVisibility starts at 0, which is View.VISIBLE, so true keeps
                    // the layout visible. A false value or a null observable gives GONE.
                    fragmentLayoutVisibility = android.view.View.GONE;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.fragmentLayout.setVisibility(fragmentLayoutVisibility);
        }
    }

    @Override
    public void setEnabled(@Nullable androidx.databinding.ObservableBoolean Enabled) {
        // Registering replaces any earlier observable at id 0, so only the latest one drives
        // visibility. Passing null just unregisters it.
        updateRegistration(0, Enabled);
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): enabled
        flag 1 (0x2L): null
        flag 2 (0x4L): enabled.get() is false
        flag 3 (0x8L): enabled.get() is true
    flag mapping end*/
}
