/*
 * Binds an event row layout that has no variables. Construction maps ten view slots, clears the
 * root tag and schedules one binding pass, and that pass only clears the dirty flag. setVariable
 * accepts every id and field changes are ignored, so after the first frame the binding becomes
 * pending again only through invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EventItemBinding extends EventItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 9 are all resolved by view id; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.event_delete_btn, 1);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.notification_layout, 2);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.eventName, 3);

        sViewsWithIds.put(androidx.media.R.id.time, 4);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.eventTime, 5);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.read, 6);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.nvrName, 7);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.cameraName, 8);

        sViewsWithIds.put(telvelia.ezconnect.app.R.id.errorText, 9);

    }
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with all bits set, and invalidateAll in the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public EventItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private EventItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Requests zero observable slots. Each cast pairs a slot with its id above, for example
        // slot 8 with cameraName and slot 4 with the time view.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[9], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[5], (android.widget.LinearLayout) bindings[2], (android.widget.TextView) bindings[7], (android.widget.ImageView) bindings[6], (android.widget.TextView) bindings[4]);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // Reports success for any id, including ids this layout does not declare, without storing
        // the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
	protected void executeBindings() {
        // There is nothing to push to views; clearing the flag is what makes hasPendingBindings
        // return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
