/*
 * Binds an account screen layout to an AccountViewModel. It captures the layout's views and two
 * included layouts, listens to the model's observable fields, and pushes their values into text,
 * click listeners and visibility. Setting the model, or any change to one of its observables, only
 * ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits under the lock and refreshes only the views whose bits are set. The two included bindings
 * share this binding's lifecycle owner, invalidation and pending state, and they are executed at
 * the end of every pass.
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

import telvelia.ezconnect.app.R;

public class AccountBinding extends AccountItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are twelve binding slots. Slots 0 to 7 hold the bound views, 8 and 9 the two
        // layouts included under the root view (slot 0), and 10 and 11 the views found only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"progress_layout_simple", "message_layout_simple"},
            new int[] {8, 9},
            new int[] {R.layout.progress_layout_simple, R.layout.message_layout_simple});
        // Views found by id rather than by binding tag take slot numbers after the included
        // layouts, so no two entries share a slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 10);
        sViewsWithIds.put(R.id.arrow, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final RelativeLayout rowTop;
    @NonNull
    private final TextView valueView;
    @NonNull
    private final RelativeLayout rowMiddle;
    @NonNull
    private final RelativeLayout rowStart;
    @NonNull
    private final RelativeLayout rowEnd;
    @NonNull
    private final RelativeLayout rowBottom;

    /**
     * mapBindings walks the inflated root once and returns the 12-slot array described above; the
     * private constructor unpacks it.
     */
    public AccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the count of local observable ids and matches cases 0 to 6 in onFieldChange.
        // Slots 8 to 11 go to the parent class as its id-only views and included bindings.
        super(bindingComponent, root, 7
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (app.databinding.DeviceHeaderBinding) bindings[9]
            , (app.databinding.MessageLayoutBinding) bindings[8]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // mapBindings located each of these views through its layout tag, and the tag is cleared
        // once the view is held in a field.
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.rowTop = (android.widget.RelativeLayout) bindings[2];
        this.rowTop.setTag(null);
        this.valueView = (android.widget.TextView) bindings[3];
        this.valueView.setTag(null);
        this.rowMiddle = (android.widget.RelativeLayout) bindings[4];
        this.rowMiddle.setTag(null);
        this.rowStart = (android.widget.RelativeLayout) bindings[5];
        this.rowStart.setTag(null);
        this.rowEnd = (android.widget.RelativeLayout) bindings[6];
        this.rowEnd.setTag(null);
        this.rowBottom = (android.widget.RelativeLayout) bindings[7];
        this.rowBottom.setTag(null);
        setRootTag(root);
        // Invalidation comes last, after every view field is assigned, so the first binding pass
        // can reach all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 8 alone stands for a full rebind. Every mask tested in executeBindings
                // includes 0x100, so each view is refreshed on the next pass. The flags are
                // replaced rather than ORed because this bit already covers all the others.
                mDirtyFlags = 0x100L;
        }
        // The included layouts are invalidated as well, so a full rebind also refreshes their
        // contents.
        contentBinding.invalidateAll();
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Bindings are pending when this binding has dirty bits or either included binding reports
        // pending work. The lock only guards the read of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 51 is handled. Any other id returns false so the caller knows it was
        // not set here.
        if (51 == variableId) {
            setAccountItem((telvelia.mvaas.app.account.AccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration, and each handler turns it into its
        // own bit; for example, id 2 (rowStart) sets 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeRowMiddle((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeProgressLayout((app.databinding.DeviceHeaderBinding) object, fieldId);
            case 2 :
                return onChangeRowStart((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeTitle((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeMessageLayout((app.databinding.MessageLayoutBinding) object, fieldId);
            case 6 :
                return onChangeValue((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRowMiddle(androidx.databinding.ObservableInt RowMiddle, int fieldId) {
        // ObservableInt and ObservableField notify a whole-value change with fieldId 0. Any other
        // field id is ignored and returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressLayout(app.databinding.DeviceHeaderBinding ProgressLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowStart(androidx.databinding.ObservableInt RowStart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.databinding.ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatus(androidx.databinding.ObservableInt Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageLayout(app.databinding.MessageLayoutBinding MessageLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValue(androidx.databinding.ObservableField<String> Value, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear the bits under the lock. A change that arrives while views are
            // being updated then sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rowMiddleValue = 0;
        androidx.databinding.ObservableInt rowMiddle = null;
        java.lang.String titleGet = null;
        androidx.databinding.ObservableField<java.lang.String> title = null;
        telvelia.mvaas.app.account.AccountViewModel accountItem = mAccountItem;
        int statusValue = 0;
        androidx.databinding.ObservableInt status = null;
        int rowStartValue = 0;
        androidx.databinding.ObservableInt rowStart = null;
        java.lang.String valueGet = null;
        telvelia.mvaas.app.account.AccountViewModel.ChangePasswordClickListener accountItemChangePasswordClickListener = null;
        telvelia.mvaas.app.account.AccountViewModel.LogoutClickListener accountItemLogoutClickListener = null;
        androidx.databinding.ObservableField<java.lang.String> value = null;
        telvelia.mvaas.app.account.AccountViewModel.NicknameClickListener accountItemNicknameClickListener = null;
        telvelia.mvaas.app.account.AccountViewModel.DeleteAccountClickListener accountItemDeleteAccountClickListener = null;
        telvelia.mvaas.app.account.AccountViewModel.PrivacyPolicyClickListener accountItemPrivacyPolicyClickListener = null;

        // 0x1dd is every bit except 1 and 5, the included layouts. Their changes need no model
        // read and are flushed by executeBindingsOn at the end.
        if ((dirtyFlags & 0x1ddL) != 0) {

            // Each block below fires on its own field bit, on bit 7 (new model) or on bit 8 (full
            // rebind). For example, rowMiddle.set(x) sets only 0x1; 0x1 & 0x181 is non-zero, so
            // only this block and its matching view update run.
            if ((dirtyFlags & 0x181L) != 0) {

                if (accountItem != null) {
                    // read accountItem.rowMiddle
                    rowMiddle = accountItem.rowMiddle;
                }
                // This call is made even when rowMiddle is null. Registration moves the listener
                // from the old model's observable to the new one, and null drops it, so a replaced
                // model stops driving this view.
                updateRegistration(0, rowMiddle);


                // With no model or no observable, the value stays 0, which is View.VISIBLE.
                if (rowMiddle != null) {
                    // read accountItem.rowMiddle.get()
                    rowMiddleValue = rowMiddle.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                if (accountItem != null) {
                    // read accountItem.rowStart
                    rowStart = accountItem.rowStart;
                }
                // Same registration rule as above, for local id 2.
                updateRegistration(2, rowStart);


                if (rowStart != null) {
                    // read accountItem.rowStart.get()
                    rowStartValue = rowStart.get();
                }
            }
            // The click listeners are plain fields, not observables, so they are reread only when
            // the model is replaced or on a full rebind. A null model leaves them null, which
            // clears the rows' click handlers.
            if ((dirtyFlags & 0x180L) != 0) {

                if (accountItem != null) {
                    // read accountItem.logoutClickListener
                    accountItemLogoutClickListener = accountItem.logoutClickListener;
                    // read accountItem.privacyPolicyClickListener
                    accountItemPrivacyPolicyClickListener = accountItem.privacyPolicyClickListener;
                    // read accountItem.changePasswordClickListener
                    accountItemChangePasswordClickListener = accountItem.changePasswordClickListener;
                    // read accountItem.nicknameClickListener
                    accountItemNicknameClickListener = accountItem.nicknameClickListener;
                    // read accountItem.deleteAccountClickListener
                    accountItemDeleteAccountClickListener = accountItem.deleteAccountClickListener;
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                if (accountItem != null) {
                    // read accountItem.title
                    title = accountItem.title;
                }
                // Local id 3. A null title leaves titleGet null, and the text view then shows
                // empty text.
                updateRegistration(3, title);


                if (title != null) {
                    // read accountItem.title.get()
                    titleGet = title.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                if (accountItem != null) {
                    // read accountItem.status
                    status = accountItem.status;
                }
                // Local id 4. Its value becomes the visibility of an included layout's root
                // further down.
                updateRegistration(4, status);


                if (status != null) {
                    // read accountItem.status.get()
                    statusValue = status.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (accountItem != null) {
                    // read accountItem.value
                    value = accountItem.value;
                }
                // Local id 6; its value feeds valueView.
                updateRegistration(6, value);


                if (value != null) {
                    // read accountItem.value.get()
                    valueGet = value.get();
                }
            }
        }
        // Each view update uses the same mask as the read that feeds it, so a view changes only
        // when its value was recomputed in this pass.
        if ((dirtyFlags & 0x188L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleGet);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // All five row listeners depend only on bits 7 and 8, so they are set together.
            this.rowTop.setOnClickListener(accountItemNicknameClickListener);
            this.rowMiddle.setOnClickListener(accountItemChangePasswordClickListener);
            this.rowStart.setOnClickListener(accountItemDeleteAccountClickListener);
            this.rowEnd.setOnClickListener(accountItemPrivacyPolicyClickListener);
            this.rowBottom.setOnClickListener(accountItemLogoutClickListener);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, valueGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.rowEnd.setVisibility(rowMiddleValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // Visibility ints from the model go straight to setVisibility, so they must hold
            // View.VISIBLE, INVISIBLE or GONE.
            toolbarBinding.getRoot().setVisibility(statusValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            contentBinding.getRoot().setVisibility(rowStartValue);
        }
        // Both included bindings run on every pass, whatever bits were set, so their own pending
        // changes are flushed together with this one.
        executeBindingsOn(contentBinding);
        executeBindingsOn(toolbarBinding);
    }

    @Override
    public void setAccountItem(@Nullable telvelia.mvaas.app.account.AccountViewModel AccountItem) {
        // Bit 7 marks the model as replaced. Every model-reading block tests it, so a new model
        // rereads all its fields and moves every registration.
        this.mAccountItem = AccountItem;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Observers of this binding hear that variable 51 changed before the rebind is scheduled.
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included bindings receive the same owner, so they follow this binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        contentBinding.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountItem.rowMiddle
        flag 1 (0x2L): progressLayout
        flag 2 (0x4L): accountItem.rowStart
        flag 3 (0x8L): accountItem.title
        flag 4 (0x10L): accountItem.status
        flag 5 (0x20L): messageLayout
        flag 6 (0x40L): accountItem.value
        flag 7 (0x80L): accountItem
        flag 8 (0x100L): null
    flag mapping end*/
}
