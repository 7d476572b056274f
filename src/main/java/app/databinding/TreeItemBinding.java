/*
 * Binds a row layout that has no variables or binding expressions: it only locates its views and
 * hands them to OverlayBinding. Because nothing is observed, the dirty flag only records whether
 * the initial bind has run, and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import telvelia.ezconnect.app.R;

public class TreeItemBinding extends OverlayBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The four views with IDs take slots 1 to 4 of the 5 that mapBindings fills; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.refresh_btn, 1);
        sViewsWithIds.put(R.id.delete_btn, 2);
        sViewsWithIds.put(R.id.swip_layout, 3);
        sViewsWithIds.put(R.id.treeview_list_item_frame, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public TreeItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds));
    }
    private TreeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields are declared, and onFieldChange returns false for any call.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and it marks a pending bind.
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
            // Accepts any id and value without storing anything.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so binding only clears the flag, after which hasPendingBindings
        // returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;


}
