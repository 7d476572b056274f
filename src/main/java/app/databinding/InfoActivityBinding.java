/*
 * Binds an InfoActivity to a layout of five text views. Each view gets InfoActivity.applyTypeface,
 * titleText shows the activity's hostName observable, and valueText shows its modelName
 * observable. setInfoActivity, the two observable callbacks and invalidateAll each set a bit in
 * mDirtyFlags. executeBindings takes those bits and uses masks to re-read, re-register and rewrite
 * only what is affected. The two observables occupy registration slots 0 and 1, which is why the
 * base class is given a local field count of 2 and onFieldChange switches on those ids.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.InfoActivity;

public class InfoActivityBinding extends InfoActivityBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView4;

    /* flag mapping
        flag 0 (0x1L): infoActivity.nameField
        flag 1 (0x2L): infoActivity.modelField
        flag 2 (0x4L): infoActivity
        flag 3 (0x8L): invalidate all
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public InfoActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: slot 0 is the root layout and slots 1 to 5 are tagged text views. No views are
        // mapped by id, so sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InfoActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 becomes titleText and slot 3 becomes valueText; the other tagged views are kept
        // as private fields below.
        super(bindingComponent, root, 2
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                );
        this.titleText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Starts from the invalidate-all bit, so the first pass reads both observables and
        // registers listeners on them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in every mask in executeBindings, so it alone forces a full pass.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
            // Id 21 routes to setInfoActivity; any other id returns false.
            if (21 == variableId) {
                setInfoActivity((InfoActivity) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setInfoActivity(@Nullable InfoActivity InfoActivity) {
        this.infoActivity = InfoActivity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for hostName, 1 for modelName.
        // Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeNameField((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelField((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameField(ObservableField<String> InfoActivityNameField, int fieldId) {
        // Only fieldId 0, the id sent when the whole value is set, marks the bit; other property
        // ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelField(ObservableField<String> InfoActivityModelField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        InfoActivity infoActivity = this.infoActivity;
        String nameFieldGet = null;
        String modelFieldGet = null;
        ObservableField<String> infoActivityNameField = null;
        ObservableField<String> infoActivityModelField = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is the hostName bit, the variable bit or invalidate-all. Replacing infoActivity
            // therefore re-reads hostName from the new object and moves the slot 0 listener to it.
            // With a null activity, slot 0 is registered with null and the title text becomes
            // null.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (infoActivity != null) {
                        // read InfoActivity.nameField
                        infoActivityNameField = infoActivity.hostName;
                    }
                    updateRegistration(0, infoActivityNameField);


                    if (infoActivityNameField != null) {
                        // read InfoActivity.nameField.get()
                        nameFieldGet = infoActivityNameField.get();
                    }
            }
            // Example: after modelName is set, dirtyFlags is 0x2. Since 0x2 & 0xd is 0, only this
            // block runs, and below only valueText is rewritten, because 0x2 misses both 0xd and
            // 0xc.
            if ((dirtyFlags & 0xeL) != 0) {
                    if (infoActivity != null) {
                        // read InfoActivity.modelField
                        infoActivityModelField = infoActivity.modelName;
                    }
                    updateRegistration(1, infoActivityModelField);


                    if (infoActivityModelField != null) {
                        // read InfoActivity.modelField.get()
                        modelFieldGet = infoActivityModelField.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, nameFieldGet);
        }
        // Typefaces depend only on the activity object, so they are reapplied for a new activity
        // or a full invalidation, not for text changes.
        if ((dirtyFlags & 0xcL) != 0) {
            InfoActivity.applyTypeface(this.titleText, infoActivity);
            InfoActivity.applyTypeface(this.mboundView1, infoActivity);
            InfoActivity.applyTypeface(this.mboundView2, infoActivity);
            InfoActivity.applyTypeface(this.mboundView4, infoActivity);
            InfoActivity.applyTypeface(this.valueText, infoActivity);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.valueText, modelFieldGet);
        }
    }
}
