/*
 * Binds a NotificationViewModel and a NotificationItem to a notification screen. View-model
 * observables drive texts, an icon and the visibility of several layouts, and the item supplies
 * the click handlers. Setters and observable callbacks only set bits in mDirtyFlags under a lock
 * and ask for a rebind. executeBindings later takes and clears those bits, re-reads only the
 * values whose bits are set, re-registers the observables it read and updates only the affected
 * views. Bits 0x1 to 0x80 stand for the eight observed fields, 0x100 for a new view model, 0x200
 * for a new item and 0x400 for a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.notification.NotificationItem;
import com.telvelia.app.notification.NotificationViewModel;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

public class NotificationDetailBinding extends NotificationDetailBaseBinding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Views that carry no binding expression are found by id and placed at fixed indexes 13 to 21
     * of the bindings array. Indexes 0 to 12 are taken by views located through their binding
     * tags.
     */
    @Nullable
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.action_bar, 13);
        VIEW_IDS.put(R.id.btn_more, 14);
        VIEW_IDS.put(R.id.data, 15);
        VIEW_IDS.put(R.id.check_layout, 16);
        VIEW_IDS.put(R.id.check_ok, 17);
        VIEW_IDS.put(R.id.check_cancel, 18);
        VIEW_IDS.put(R.id.moreEditsLayout, 19);
        VIEW_IDS.put(R.id.title_more_edits, 20);
        VIEW_IDS.put(R.id.listviewMoreEdits, 21);
    }
    // views
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageView iconImage;
    @NonNull
    private final TextView messageText;
    @NonNull
    private final LinearLayout footerLayout;
    @NonNull
    private final TextView acceptText;
    @NonNull
    private final TextView rejectText;
    // listeners
    private app.databinding.NotificationDetailBinding.MoreClickListener moreListener;
    private app.databinding.NotificationDetailBinding.DismissClickListener dismissListener;
    private app.databinding.NotificationDetailBinding.ShowClickListener showListener;
    private app.databinding.NotificationDetailBinding.ConfirmClickListener confirmListener;
    // runtime
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root once and fills a 22-slot array (indexes 0 to 21) with
     * the views it finds by tag or by the ids in VIEW_IDS.
     */
    public NotificationDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, INCLUDES, VIEW_IDS));
    }
    private NotificationDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local observable slots, matching cases 0 to 7 in onFieldChange
        // and the ids passed to updateRegistration. The casts hand the base class its views in the
        // order of its constructor parameters.
        super(bindingComponent, root, 8
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ListView) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the tags that mapBindings used to find the bound views.
        this.confirmButton.setTag(null);
        this.headerText.setTag(null);
        this.selectionLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[10];
        this.contentLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[11];
        this.titleText.setTag(null);
        this.iconImage = (android.widget.ImageView) bindings[4];
        this.iconImage.setTag(null);
        this.messageText = (android.widget.TextView) bindings[5];
        this.messageText.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[7];
        this.footerLayout.setTag(null);
        this.acceptText = (android.widget.TextView) bindings[8];
        this.acceptText.setTag(null);
        this.rejectText = (android.widget.TextView) bindings[9];
        this.rejectText.setTag(null);
        this.rootLayout.setTag(null);
        this.swipeRefresh.setTag(null);
        // Tags the root view with this binding so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // The initial all-ones value of mDirtyFlags is replaced here by 0x400, so the first pass
        // rebinds every view from the current variables.
        invalidateAll();
    }

    /**
     * This assigns the flags rather than ORing them. 0x400 alone is enough because every mask
     * tested in executeBindings includes it, so the next pass refreshes all views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, that is, after a setter, an observable change or
     * invalidateAll, until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by the same ids the two setters pass to notifyPropertyChanged: 30 for the view
     * model and 7 for the item. A value of the wrong type throws ClassCastException, and an
     * unknown id returns false without side effects.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setViewModel((NotificationViewModel) variable);
        }
        else if (7 == variableId) {
            setNotificationItem((NotificationItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the new view model and sets bit 0x100. Listeners on its observables are swapped
     * in executeBindings through updateRegistration. With null, the next pass leaves texts null,
     * hides the toggled views with GONE and passes 0 for the icon.
     */
    @Override
    public void setViewModel(@Nullable NotificationViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Sets bit 0x200, which only the click-listener block reacts to, so the view-model values are
     * not re-read when the item changes.
     */
    @Override
    public void setNotificationItem(@Nullable NotificationItem NotificationItem) {
        this.notificationItem = NotificationItem;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Called by the base class when a registered observable changes. localFieldId is the slot that
     * was given to updateRegistration; for example, slot 3 is viewModel.loading. Returning true
     * makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelCount((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelSelected((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, which an observable reports when its whole value is
     * set, and then sets the bit for its slot; here that is 0x1 for viewModel.refreshing.
     */
    private boolean onChangeViewModelChecked(androidx.databinding.ObservableBoolean ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, viewModel.iconRes, bit 0x2.
     */
    private boolean onChangeViewModelCount(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, viewModel.buttonText, bit 0x4.
     */
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, viewModel.loading, bit 0x8.
     */
    private boolean onChangeViewModelVisible(androidx.databinding.ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, viewModel.filterTitle, bit 0x10.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, viewModel.messageText, bit 0x20.
     */
    private boolean onChangeViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, viewModel.filterVisible, bit 0x40.
     */
    private boolean onChangeViewModelSelected(androidx.databinding.ObservableBoolean ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, viewModel.listEmpty, bit 0x80.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one rebinding pass. Each observable read is guarded by a mask made of its own bit plus
     * 0x100 and 0x400. A new view model or a full invalidation therefore re-reads everything,
     * while a single field change re-reads only that field.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step. A change that arrives during the
        // pass sets new bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the pass consistent if a setter replaces a variable while the pass is
        // running.
        NotificationViewModel viewModel = this.viewModel;
        NotificationItem notificationItem = this.notificationItem;
        int viewModelCount = 0;
        int viewModelVisibleViewVISIBLEViewGONE = 0;
        int viewModelVisibleViewGONEViewVISIBLE = 0;
        String viewModelTitle = null;
        String viewModelMessage = null;
        int viewModelSelectedViewVISIBLEViewGONE = 0;
        String viewModelSubtitle = null;
        int viewModelEnabledViewVISIBLEViewGONE = 0;
        int viewModelCheckedViewVISIBLEViewGONE = 0;

        // 0x5ff covers bits 0x1 to 0x80, 0x100 and 0x400. When only 0x200 is set (a new item),
        // this whole block is skipped and the locals keep their defaults. Those defaults are never
        // applied, because every view update below is guarded by the same masks.
        if ((dirtyFlags & 0x5ffL) != 0) {

            // Example: after setViewModel only 0x100 is set, and 0x100 & 0x501 is nonzero, so
            // refreshing is read again. After an iconRes change only 0x2 is set, so this block is
            // skipped.
            if ((dirtyFlags & 0x501L) != 0) {
                    ObservableBoolean viewModelChecked = null;
                    if (viewModel != null) {
                        // read viewModel.checked
                        viewModelChecked = viewModel.refreshing;
                    }
                    // Registers slot 0 on the current refreshing observable, replacing any earlier
                    // one. With a null view model this passes null, which stops listening.
                    updateRegistration(0, viewModelChecked);

                    boolean viewModelCheckedGet = false;
                    if (viewModelChecked != null) {
                        // read viewModel.checked.get()
                        viewModelCheckedGet = viewModelChecked.get();
                    }
                // Records the chosen branch in the local dirtyFlags only; mDirtyFlags is
                // untouched, and the visibility below is computed directly from the value.
                if((dirtyFlags & 0x501L) != 0) {
                    if(viewModelCheckedGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                        // read viewModel.checked.get() ? View.VISIBLE : View.GONE
                        viewModelCheckedViewVISIBLEViewGONE = ((viewModelCheckedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The icon value stays 0 when the view model or iconRes is null.
            if ((dirtyFlags & 0x502L) != 0) {
                    ObservableInt viewModelCount1 = null;
                    if (viewModel != null) {
                        // read viewModel.count
                        viewModelCount1 = viewModel.iconRes;
                    }
                    updateRegistration(1, viewModelCount1);

                    if (viewModelCount1 != null) {
                        // read viewModel.count.get()
                        viewModelCount = viewModelCount1.get();
                    }
            }
            // buttonText supplies the confirm button's text, which is null without a view model.
            if ((dirtyFlags & 0x504L) != 0) {
                    ObservableField<String> viewModelSubtitle1 = null;
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle1 = viewModel.buttonText;
                    }
                    updateRegistration(2, viewModelSubtitle1);

                    if (viewModelSubtitle1 != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitle = viewModelSubtitle1.get();
                    }
            }
            // One read of loading yields two opposite visibilities. Loading true gives the
            // progress bar VISIBLE and the swipe-refresh GONE; loading false gives the reverse.
            if ((dirtyFlags & 0x508L) != 0) {
                    ObservableBoolean viewModelVisible = null;
                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.loading;
                    }
                    updateRegistration(3, viewModelVisible);

                    boolean viewModelVisibleGet = false;
                    if (viewModelVisible != null) {
                        // read viewModel.visible.get()
                        viewModelVisibleGet = viewModelVisible.get();
                    }
                if((dirtyFlags & 0x508L) != 0) {
                    if(viewModelVisibleGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                        // read viewModel.visible.get() ? View.VISIBLE : View.GONE
                        viewModelVisibleViewVISIBLEViewGONE = ((viewModelVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x508L) != 0) {
                    if(!viewModelVisibleGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read !viewModel.visible.get() ? View.VISIBLE : View.GONE
                    viewModelVisibleViewGONEViewVISIBLE = ((!viewModelVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // filterTitle supplies headerText.
            if ((dirtyFlags & 0x510L) != 0) {
                    ObservableField<String> viewModelTitle1 = null;
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle1 = viewModel.filterTitle;
                    }
                    updateRegistration(4, viewModelTitle1);

                    if (viewModelTitle1 != null) {
                        // read viewModel.title.get()
                        viewModelTitle = viewModelTitle1.get();
                    }
            }
            // messageText supplies the message view's text.
            if ((dirtyFlags & 0x520L) != 0) {
                    ObservableField<String> viewModelMessage1 = null;
                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage1 = viewModel.messageText;
                    }
                    updateRegistration(5, viewModelMessage1);

                    if (viewModelMessage1 != null) {
                        // read viewModel.message.get()
                        viewModelMessage = viewModelMessage1.get();
                    }
            }
            // filterVisible decides whether selectionLayout is shown.
            if ((dirtyFlags & 0x540L) != 0) {
                    ObservableBoolean viewModelSelected = null;
                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelSelected = viewModel.filterVisible;
                    }
                    updateRegistration(6, viewModelSelected);

                    boolean viewModelSelectedGet = false;
                    if (viewModelSelected != null) {
                        // read viewModel.selected.get()
                        viewModelSelectedGet = viewModelSelected.get();
                    }
                if((dirtyFlags & 0x540L) != 0) {
                    if(viewModelSelectedGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                        // read viewModel.selected.get() ? View.VISIBLE : View.GONE
                        viewModelSelectedViewVISIBLEViewGONE = ((viewModelSelectedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // listEmpty true shows contentLayout; false hides it with GONE.
            if ((dirtyFlags & 0x580L) != 0) {
                    ObservableBoolean viewModelEnabled = null;
                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.listEmpty;
                    }
                    updateRegistration(7, viewModelEnabled);

                    boolean viewModelEnabledGet = false;
                    if (viewModelEnabled != null) {
                        // read viewModel.enabled.get()
                        viewModelEnabledGet = viewModelEnabled.get();
                    }
                if((dirtyFlags & 0x580L) != 0) {
                    if(viewModelEnabledGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                        // read viewModel.enabled.get() ? View.VISIBLE : View.GONE
                        viewModelEnabledViewVISIBLEViewGONE = ((viewModelEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // These stay null unless an item is present, so with a null item the click handlers of all
        // four views are cleared.
        MoreClickListener moreClickListener = null;
        DismissClickListener dismissClickListener = null;
        ShowClickListener showClickListener = null;
        ConfirmClickListener confirmClickListener = null;
        // Listeners are rebuilt only for a new item or a full invalidation (bits 0x200 and 0x400),
        // never for view-model changes.
        if ((dirtyFlags & 0x600L) != 0 && notificationItem != null) {
            // listener stubs are created once and rebound to the current item
            if (this.moreListener == null) {
                // Each stub is created on first use and reused afterwards. setValue swaps in the
                // current item and returns the same instance, because the item is non-null here.
                this.moreListener = new MoreClickListener();
            }
            moreClickListener = this.moreListener.setValue(notificationItem);
            if (this.dismissListener == null) {
                this.dismissListener = new DismissClickListener();
            }
            dismissClickListener = this.dismissListener.setValue(notificationItem);
            if (this.showListener == null) {
                this.showListener = new ShowClickListener();
            }
            showClickListener = this.showListener.setValue(notificationItem);
            if (this.confirmListener == null) {
                this.confirmListener = new ConfirmClickListener();
            }
            confirmClickListener = this.confirmListener.setValue(notificationItem);
        }
        // confirmButton calls onRefreshClick, titleText calls onDismissFilter, acceptText calls
        // onRetryClick and rejectText calls onCancelClick on the item.
        if ((dirtyFlags & 0x600L) != 0) {
            this.confirmButton.setOnClickListener(confirmClickListener);
            this.titleText.setOnClickListener(moreClickListener);
            this.acceptText.setOnClickListener(showClickListener);
            this.rejectText.setOnClickListener(dismissClickListener);
        }
        // Each view update uses the same mask as the read that produced its value, so a view is
        // touched only when its source may have changed.
        if ((dirtyFlags & 0x504L) != 0) {
            TextViewBindingAdapter.setText(this.confirmButton, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x510L) != 0) {
            TextViewBindingAdapter.setText(this.headerText, viewModelTitle);
        }
        if ((dirtyFlags & 0x540L) != 0) {
            this.selectionLayout.setVisibility(viewModelSelectedViewVISIBLEViewGONE);
        }
        // Both views depend on loading, so they are updated together and are never both visible.
        if ((dirtyFlags & 0x508L) != 0) {
            this.progressBar.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
            this.swipeRefresh.setVisibility(viewModelVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x580L) != 0) {
            this.contentLayout.setVisibility(viewModelEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            // The int from iconRes, or 0 when unavailable, is passed with the icon view to
            // LoginActivity.setImageSource.
            LoginActivity.setImageSource(this.iconImage, viewModelCount);
        }
        if ((dirtyFlags & 0x520L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, viewModelMessage);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // footerLayout is shown only while refreshing holds true.
            this.footerLayout.setVisibility(viewModelCheckedViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class MoreClickListener implements android.view.View.OnClickListener{
        /**
         * Item that the click forwards to; it is replaced on each pass that has bit 0x200 or 0x400
         * set.
         */
        private NotificationItem value;
        /**
         * Returns null for a null item, so the result can go straight to setOnClickListener and
         * clear the handler. executeBindings calls it only with a non-null item.
         */
        public MoreClickListener setValue(NotificationItem value) {
            this.value = value;
            if (value != null) {
                return this;
            } else {
                return null;
            }
        }
        /**
         * Forwards the clicked view to onDismissFilter. The stub is attached only after setValue
         * has stored a non-null item.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDismissFilter(arg0);
        }
    }
    public static class DismissClickListener implements android.view.View.OnClickListener{
        private NotificationItem value;
        /**
         * Same contract as MoreClickListener.setValue.
         */
        public DismissClickListener setValue(NotificationItem value) {
            this.value = value;
            if (value != null) {
                return this;
            } else {
                return null;
            }
        }
        /**
         * Forwards to onCancelClick; attached to rejectText.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClick(arg0);
        }
    }
    public static class ShowClickListener implements android.view.View.OnClickListener{
        private NotificationItem value;
        public ShowClickListener setValue(NotificationItem value) {
            this.value = value;
            if (value != null) {
                return this;
            } else {
                return null;
            }
        }
        /**
         * Forwards to onRetryClick; attached to acceptText.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRetryClick(arg0);
        }
    }
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        private NotificationItem value;
        public ConfirmClickListener setValue(NotificationItem value) {
            this.value = value;
            if (value != null) {
                return this;
            } else {
                return null;
            }
        }
        /**
         * Forwards to onRefreshClick; attached to confirmButton.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRefreshClick(arg0);
        }
    }
}
