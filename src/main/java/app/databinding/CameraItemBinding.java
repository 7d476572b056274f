/*
 * Binds a camera row layout to a FragmentNavigator and an ObservableBoolean. Each setter records
 * which input changed as a bit in mDirtyFlags and requests a rebind. executeBindings later reads
 * and clears those bits under the instance lock, then wires click listeners onto the title and
 * name texts. The enabled flag is observed through slot 0, so toggling it marks the row dirty
 * without calling the setter again. The listener objects are created once and reused by pointing
 * them at the current item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.telvelia.app.wifisetup.FragmentNavigator;

import telvelia.ezconnect.app.R;

public class CameraItemBinding extends CameraItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids map to slots 3 to 5 of the bindings array. Slots 0 to 2 come from the layout's
        // binding tags, which is why the constructor clears those tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(androidx.media.R.id.icon, 4);
        sViewsWithIds.put(R.id.message, 5);
    }
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * These cached listeners are reused across binding passes; each is created on the first pass
     * that sees a non-null cameraItem.
     */
    private PlayClickListener cameraItemOnHandleEventPlayAndroidViewViewOnClickListener;
    private DeleteClickListener cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x4.
     * The bits are 0x1 for the enabled state, 0x2 for the camera item and 0x4 for a full refresh.
     */
    private long mDirtyFlags = -1L;
    public CameraItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array from the inflated hierarchy, matching the highest
        // slot index of 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CameraItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: slot 1 is the title, 3 the container, 4 the
        // thumbnail, 2 the name and 5 the status. The 1 tells the base class there is one
        // observable slot.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[1], (android.widget.RelativeLayout) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[5]);
        this.titleText.setTag(null);
        this.nameText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first frame binds all views even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void setEnabledState(@Nullable ObservableBoolean enabledState) {
        // Registers before storing, so later set() calls on this ObservableBoolean reach
        // onFieldChange with slot 0. Passing null drops the previous registration.
        updateRegistration(0, enabledState);
        this.mEnabledState = enabledState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;//刷新标志位：variable
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setCameraItem(@Nullable FragmentNavigator cameraItem) {
        this.mCameraItem = cameraItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;//刷新标志位：variable_2
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }


    @Override
	protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;//刷新后将标志位置0
        }
        boolean enabledStateGet = false;
        androidx.databinding.ObservableBoolean enabledState = mEnabledState;
        com.telvelia.app.wifisetup.FragmentNavigator cameraItem = mCameraItem;
        boolean enabledStateNot = false;
        PlayClickListener cameraItemOnHandleEventPlayAndroidViewViewOnClickListener = null;
        DeleteClickListener cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener = null;

        // Mask 0x7 covers all three bits, so any change recomputes both listeners and the
        // clickable flag together.
        if ((dirtyFlags & 0x7L) != 0) {
            // read enabledState.get()
            enabledStateGet = (enabledState != null) ? enabledState.get() : false;
            // With a null item both local listeners stay null, so the calls below clear the click
            // listeners on the two texts.
            if(cameraItem != null) {
                if (this.cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener == null)
                {//监听器只创建一次，之后复用
                    this.cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener = new DeleteClickListener();
                }
                cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener = this.cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener.setValue(cameraItem);
                if (this.cameraItemOnHandleEventPlayAndroidViewViewOnClickListener == null)
                {
                    this.cameraItemOnHandleEventPlayAndroidViewViewOnClickListener = new PlayClickListener();
                }
                cameraItemOnHandleEventPlayAndroidViewViewOnClickListener = this.cameraItemOnHandleEventPlayAndroidViewViewOnClickListener.setValue(cameraItem);
            }
            // read !enabledState.get()
            enabledStateNot = !enabledStateGet;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // ViewBindingAdapter.setOnClick sets the listener first and the clickable flag second.
            // The flag from this pass therefore overrides the clickability that
            // View.setOnClickListener turns on.
            ViewBindingAdapter.setOnClick(this.titleText, cameraItemOnHandleEventPlayAndroidViewViewOnClickListener, enabledStateNot);
            ViewBindingAdapter.setOnClick(this.nameText, cameraItemOnHandleEventDeleteAndroidViewViewOnClickListener, enabledStateNot);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any dirty bit, including the initial all-ones value, has not been
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: earlier single bits are no longer needed
                // because 0x4 alone passes the 0x7 mask.
                mDirtyFlags = 0x4L;//刷新标志位：所有variable
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids this binding does not own. The ids 35 and 31 are the ones each
        // setter passes to notifyPropertyChanged.
        switch(variableId) {
            case 35 :
                setEnabledState((androidx.databinding.ObservableBoolean) variable);
                break;
            case 31 :
                setCameraItem((com.telvelia.app.wifisetup.FragmentNavigator) variable);
                break;
            default :
                return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the enabled state, is the only observable this binding registers.
        switch (localFieldId) {
            case 0 :
                return onEnabledStateChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onEnabledStateChanged(androidx.databinding.ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            // ObservableBoolean.set reports fieldId 0, and returning true makes the base class
            // request a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;//刷新标志位：variable
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Forwards a click to showSelectCamera on the stored item. setValue returns null for a null
     * item, so the binding can pass the result straight to setOnClick.
     */
    public static class PlayClickListener implements android.view.View.OnClickListener{//点击时转发给cameraItem
        private com.telvelia.app.wifisetup.FragmentNavigator mListener;
        public PlayClickListener setValue(com.telvelia.app.wifisetup.FragmentNavigator listener)
        {
            this.mListener = listener;
            return (listener == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0)
        { 

            this.mListener.showSelectCamera(arg0); 
        } 

    }
    /**
     * Follows the same pattern as PlayClickListener but forwards to showRestoreCamera; the binding
     * wires it to nameText.
     */
    public static class DeleteClickListener implements android.view.View.OnClickListener{//点击时转发给cameraItem
        private com.telvelia.app.wifisetup.FragmentNavigator mListener;
        public DeleteClickListener setValue(com.telvelia.app.wifisetup.FragmentNavigator listener)
        {
            this.mListener = listener;
            return (listener == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0)
        { 

            this.mListener.showRestoreCamera(arg0); 
        } 

    }

}
