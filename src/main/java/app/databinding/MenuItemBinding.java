/*
 * Binds a menu row layout that has no variables. The constructor resolves five slots, uses slot 0
 * as rootLayout and schedules a binding pass that only clears the dirty flag. Any setVariable call
 * returns true without storing anything, and no observables are registered.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

public class MenuItemBinding extends MenuItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The icon id comes from a library R class; the other three ids come from the app's own
        // resources.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.textMenu, 2);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.shortDivider, 3);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.longDivider, 4);
    }
    private long mDirtyFlags = -1L;
    public MenuItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MenuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the inflated root itself and is passed as rootLayout; no observable slots are
        // requested.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.view.View) bindings[4], (android.widget.RelativeLayout) bindings[0], (android.view.View) bindings[3], (android.widget.TextView) bindings[2]);
                // Clears the binding tag on the root before setRootTag attaches this binding to
                // it.
                this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;//刷新标志位：所有variable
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
           return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
 

    @Override
	protected void executeBindings() {
        // Clearing the flag ends the pending state that the constructor's invalidateAll started.
        synchronized(this) {
            mDirtyFlags = 0;//刷新后将标志位置0
        }
    }

}
