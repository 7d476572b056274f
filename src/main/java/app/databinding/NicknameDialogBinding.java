/*
 * Binds a nickname dialog layout that embeds two included layouts, each with its own child
 * binding. It declares no variables; its job is to keep the children in step. invalidateAll,
 * hasPendingBindings, executeBindings and setLifecycleOwner each forward to the toolbar and
 * contentBinding bindings inherited from ToolbarBinding. Observable slots 0 and 1 watch those
 * children, and a change in either sets a dirty bit so this binding rebinds and runs their pending
 * bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import telvelia.ezconnect.app.R;

public class NicknameDialogBinding extends ToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the five binding slots; the included layouts sit under slot 0 and fill slots 1
        // and 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);//bindings数量
        // progress_layout_simple goes into slot 1 and message_layout_simple into slot 2.
        sIncludes.setIncludes(0, new String[] {"progress_layout_simple", "message_layout_simple"}, new int[] {1, 2}, new int[] {R.layout.progress_layout_simple, R.layout.message_layout_simple});//设置binding对应的layout
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 3);
        sViewsWithIds.put(R.id.nickname_edit, 4);
    }
    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;
    public NicknameDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private NicknameDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 (action_bar) and 4 (nickname_edit) are plain views. Slot 2 is cast to
        // DeviceHeaderBinding and slot 1 to MessageLayoutBinding, and two observable slots are
        // requested for them.
        super(bindingComponent, root, 2, (android.widget.RelativeLayout)bindings[3], (DeviceHeaderBinding) bindings[2], (android.widget.EditText) bindings[4], (MessageLayoutBinding) bindings[1]);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;//刷新标志位：所有variable
        }
        // The children are invalidated before requestRebind, so the scheduled pass finds them
        // dirty too.
        toolbar.invalidateAll();
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending for the dialog.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
           // Accepts any id without storing it.
           return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onProgressLayoutChanged((DeviceHeaderBinding) object, fieldId);
            case 1 :
                return onMessageLayoutChanged((MessageLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onProgressLayoutChanged(DeviceHeaderBinding object, int fieldId) {
        switch (fieldId) {
            // Runs when a child binding notifies with fieldId 0; returning true schedules a
            // rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;//刷新标志位：variable
                }
                return true;
            }
        }
        return false;
    }
    private boolean onMessageLayoutChanged(MessageLayoutBinding object, int fieldId) {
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

    @Override
	protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;//刷新后将标志位置0
        }
        // Runs each child's pending bindings inside this pass, so they update in the same frame.
        executeBindingsOn(toolbar);
        executeBindingsOn(contentBinding);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
        // The children get the same owner, so any LiveData they bind follows this dialog's
        // lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
        contentBinding.setLifecycleOwner(lifecycleOwner);
    }
}
