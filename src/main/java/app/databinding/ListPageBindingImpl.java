/*
 * Binds a list page layout to the OverlayViewModel held in mPageState. Seven observable fields of
 * that model and the model reference itself each own one bit of mDirtyFlags, and a ninth bit
 * forces a full refresh. Setters and observable callbacks only set bits and request a rebind.
 * executeBindings later takes and clears the bits under the object lock, re-reads just the
 * affected values, re-registers listeners, and writes the header, footer, panel, bottom and
 * empty-text views and two text views. The constructor calls invalidateAll so the first pass
 * writes every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.telvelia.app.OverlayViewModel;

import telvelia.ezconnect.app.R;

/**
 * Extends RecyclerPageBinding, which declares the view fields and mPageState that this class
 * writes.
 */
public class ListPageBindingImpl extends RecyclerPageBinding {

    /**
     * The layout has no included layouts, so null goes to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to their slots in the array that mapBindings fills; the static block
     * assigns slots 9 through 15.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-work bits: 0x1 through 0x40 are one per observable field, 0x80 is the page-state
     * variable and 0x100 is a full refresh. Starting at -1 sets every bit until invalidateAll in
     * the constructor narrows it to 0x100.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slots 0, 5 and 6 are kept here rather than passed to the superclass constructor.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;

    /**
     * mapBindings walks root and fills a 16-slot array (indices 0 to 15), which the private
     * constructor casts into typed views.
     */
    public ListPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ListPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable fields this binding can register, matching local ids 0
        // through 6 in onFieldChange. Each cast relies on its slot holding a view of that type.
        super(bindingComponent, root, 7, (RelativeLayout) bindings[9]
                , (Button) bindings[13]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[12]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (TextView) bindings[1]
                , (TextView) bindings[15]
                , (RelativeLayout) bindings[4]
                , (LinearLayout) bindings[14]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[10]
                , (Button) bindings[8]
                , (RelativeLayout) bindings[7]);
        // Clearing the tags removes the markers that mapBindings matched on for the views that
        // carry bound values.
        this.headerLayout.setTag(null);
        this.emptyText.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.footerLayout.setTag(null);
        this.panelLayout.setTag(null);
        this.applyButton.setTag(null);
        this.bottomLayout.setTag(null);
        // Tags the root with this binding so the binding can be retrieved from the view later.
        setRootTag(root);
        // Sets only bit 0x100 and schedules a pass; every section mask in executeBindings includes
        // 0x100, so the first pass writes all views.
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 9);
        sViewsWithIds.put(androidx.media.R.id.title, 10);
        sViewsWithIds.put(R.id.list_view, 11);
        sViewsWithIds.put(R.id.empty_msg, 12);
        sViewsWithIds.put(R.id.btn_refresh, 13);
        sViewsWithIds.put(R.id.not_support_sublayout, 14);
        sViewsWithIds.put(R.id.messageTitle, 15);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit counts as pending, including the 0x100 refresh bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Variable id 51 is the only one this layout accepts; any other id leaves state unchanged
        // and returns false.
        if (51 == variableId) {
            setPageState((OverlayViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x100 alone already forces every section to run.
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids come from the updateRegistration calls in executeBindings. Id 0 is
        // toolbarVisibility, 1 bottomVisibility, 2 contentVisibility, 3 overlayVisibility, 4
        // hintVisibility, 5 enabled and 6 loadingVisibility. Each handler sets the matching bit
        // from 0x1 to 0x40, and unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onTitleChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onTotalChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 2:
                return onOffsetChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 3:
                return onStateIntChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 4:
                return onModeChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 5:
                return onFlagChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onCountChanged((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Case 0: bit 0x1 gates the toolbarVisibility section, which sets bottomLayout's visibility.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        // fieldId 0 means the observable's whole value changed. Other ids return false, so no
        // rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                // The lock keeps this update from racing with the snapshot-and-clear in
                // executeBindings.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 1: bit 0x2 gates the bottomVisibility section, which sets footerLayout's visibility.
     */
    private boolean onTotalChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 2: bit 0x4 gates the contentVisibility section, whose value goes to mboundView5.
     */
    private boolean onOffsetChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 3: bit 0x8 gates the overlayVisibility section, which sets headerLayout's visibility.
     */
    private boolean onStateIntChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 4: bit 0x10 gates the hintVisibility section, which sets panelLayout's visibility.
     */
    private boolean onModeChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 5: bit 0x20 gates the enabled section, which decides emptyText's visibility.
     */
    private boolean onFlagChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Case 6: bit 0x40 gates the loadingVisibility section, whose value goes to mboundView6.
     */
    private boolean onCountChanged(androidx.databinding.ObservableInt ObservableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPageState(@Nullable OverlayViewModel PageState) {
        // Stores the model before marking 0x80. 0x80 is in every section mask, so a new model
        // re-reads and re-registers all seven observables and rebinds the click listener and touch
        // handling.
        this.mPageState = PageState;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies observers of property id 51, the same id that setVariable accepts.
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock means changes that arrive during this
        // pass set fresh bits and cause another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when pageState or an observable is null: 0 equals View.VISIBLE
        // for the visibility values, and false for enabled.
        int pageStateHintVisibilityGet = 0;
        int pageStateToolbarVisibilityGet = 0;

        int pageStateEnabledGetViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener pageStateDismissListener = null;
        com.telvelia.app.OverlayViewModel pageState = mPageState;
        boolean pageStateEnabledGet = false;
        ObservableBoolean enabledGet = null;

        int pageStateContentVisibilityGet = 0;
        androidx.databinding.ObservableInt contentVisibilityGet = null;
        int pageStateLoadingVisibilityGet = 0;
        androidx.databinding.ObservableInt loadingVisibilityGet = null;
        int pageStateOverlayVisibilityGet = 0;
        androidx.databinding.ObservableInt overlayVisibilityGet = null;
        int pageStateBottomVisibilityGet = 0;
        androidx.databinding.ObservableInt bottomVisibilityGet = null;
        androidx.databinding.ObservableInt toolbarVisibilityGet = null;
        androidx.databinding.ObservableInt hintVisibilityGet = null;

        // 0x1ff is the union of all nine bits; with none of them set, nothing is read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Example: 0x181 = 0x100 | 0x80 | 0x1, so this section runs on a full refresh, a new
            // model or a change to observable 0. A lone enabled change (0x20) skips it.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (pageState != null) {
                        // read pageState.toolbarVisibility
                        toolbarVisibilityGet = pageState.toolbarVisibility;
                    }
                // Re-registers local id 0 on the current observable, or on null to drop the old
                // listener when the model or field is absent. This routes later changes back to
                // onFieldChange case 0.
                updateRegistration(0, toolbarVisibilityGet);


                    if (toolbarVisibilityGet != null) {
                        // read pageState.toolbarVisibility.get()
                        pageStateToolbarVisibilityGet = toolbarVisibilityGet.get();
                    }
            }
            // 0x182 adds bit 0x2 to the refresh and model bits; the value later sets
            // footerLayout's visibility.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (pageState != null) {
                        // read pageState.bottomVisibility
                        bottomVisibilityGet = pageState.bottomVisibility;
                    }
                updateRegistration(1, bottomVisibilityGet);


                    if (bottomVisibilityGet != null) {
                        // read pageState.bottomVisibility.get()
                        pageStateBottomVisibilityGet = bottomVisibilityGet.get();
                    }
            }
            // 0x184 adds bit 0x4; the value read here is later passed to mboundView5.setText.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (pageState != null) {
                        // read pageState.contentVisibility
                        contentVisibilityGet = pageState.contentVisibility;
                    }
                updateRegistration(2, contentVisibilityGet);


                    if (contentVisibilityGet != null) {
                        // read pageState.contentVisibility.get()
                        pageStateContentVisibilityGet = contentVisibilityGet.get();
                    }
            }
            // 0x188 adds bit 0x8; the value later sets headerLayout's visibility.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (pageState != null) {
                        // read pageState.overlayVisibility
                        overlayVisibilityGet = pageState.overlayVisibility;
                    }
                updateRegistration(3, overlayVisibilityGet);


                    if (overlayVisibilityGet != null) {
                        // read pageState.overlayVisibility.get()
                        pageStateOverlayVisibilityGet = overlayVisibilityGet.get();
                    }
            }
            // 0x190 adds bit 0x10; the value later sets panelLayout's visibility.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (pageState != null) {
                        // read pageState.hintVisibility
                        hintVisibilityGet = pageState.hintVisibility;
                    }
                updateRegistration(4, hintVisibilityGet);


                    if (hintVisibilityGet != null) {
                        // read pageState.hintVisibility.get()
                        pageStateHintVisibilityGet = hintVisibilityGet.get();
                    }
            }
            // Example: enabled true gives View.GONE for emptyText, while false, or a null model or
            // field, gives View.VISIBLE.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (pageState != null) {
                        // read pageState.enabled
                        enabledGet = pageState.enabled;
                    }
                updateRegistration(5, enabledGet);


                    if (enabledGet != null) {
                        // read pageState.enabled.get()
                        pageStateEnabledGet = enabledGet.get();
                    }
                    if((dirtyFlags & 0x1a0L) != 0) {
                        if(pageStateEnabledGet) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                    // read pageState.enabled ? View.GONE : View.VISIBLE
                    pageStateEnabledGetViewGONEViewVISIBLE = ((pageStateEnabledGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x1c0 adds bit 0x40; the value read here is later passed to mboundView6.setText.
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (pageState != null) {
                        // read pageState.loadingVisibility
                        loadingVisibilityGet = pageState.loadingVisibility;
                    }
                updateRegistration(6, loadingVisibilityGet);


                    if (loadingVisibilityGet != null) {
                        // read pageState.loadingVisibility.get()
                        pageStateLoadingVisibilityGet = loadingVisibilityGet.get();
                    }
            }
            // Only 0x180 here: dismissListener is a plain field rather than an observable, so it
            // is read again only on a full refresh or a new model.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (pageState != null) {
                        // read pageState.dismissListener
                        pageStateDismissListener = pageState.dismissListener;
                    }
            }
        }
        // View writes use the same masks as the reads, so a view is touched only when the value it
        // shows was recomputed in this pass.
        if ((dirtyFlags & 0x188L) != 0) {

            this.headerLayout.setVisibility(pageStateOverlayVisibilityGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.emptyText.setVisibility(pageStateEnabledGetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.mboundView5.setText(pageStateContentVisibilityGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.mboundView6.setText(pageStateLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            this.footerLayout.setVisibility(pageStateBottomVisibilityGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.panelLayout.setVisibility(pageStateHintVisibilityGet);
        }
        // bindConsumeTouch receives the model itself for both panelLayout and bottomLayout. With a
        // null model, applyButton's click listener is cleared.
        if ((dirtyFlags & 0x180L) != 0) {

            com.telvelia.app.OverlayViewModel.bindConsumeTouch(this.panelLayout, pageState);
            this.applyButton.setOnClickListener(pageStateDismissListener);
            com.telvelia.app.OverlayViewModel.bindConsumeTouch(this.bottomLayout, pageState);
        }
        // bottomLayout's visibility comes from observable 0 and is written after the touch binding
        // above.
        if ((dirtyFlags & 0x181L) != 0) {

            this.bottomLayout.setVisibility(pageStateToolbarVisibilityGet);
        }
    }
}
