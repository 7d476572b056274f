/*
 * Keeps a crowd-control screen in step with a CrowdViewModel held in pageState, and feeds two
 * radio buttons back into that model. Setting pageState, invalidating, or a change in one of its
 * registered observables raises a bit in mDirtyFlags under this object's lock and asks for a
 * rebind. executeBindings then takes and clears those bits, re-fetches only the observables whose
 * masks match, re-registers each at its local id, and writes the values to the views. Two inverse
 * listeners copy the buttons' checked state back into the model. Two included bindings share this
 * binding's lifecycle owner and invalidation, and are rebound after the screen's own views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

public class CrowdControlBindingImpl extends StreamSettingsBinding {

    /**
     * Places two included layouts, whose parent is the view in slot 0, into slots 9 and 10 of the
     * 18-slot array that mapBindings fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expression to slots 11 to 17, so mapBindings finds those
     * views by id rather than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Runs when modeOneButton's checked state changes and writes it into
     * pageState.getCurrentMode(). It reads the pageState field when it fires rather than when it
     * is attached, so it follows a model swapped in later by setPageState.
     */
    private InverseBindingListener firstCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of pageState.getCurrentMode()
            //         is pageState.getCurrentMode().set(modeOneButton.isChecked())
            boolean pageStateModeOneChecked = modeOneButton.isChecked();
            // pageState.getCurrentMode()
            androidx.databinding.ObservableBoolean pageStateModeOneChecked1 = null;
            // pageState
            telvelia.mvaas.app.CrowdViewModel pageState = CrowdControlBindingImpl.this.pageState;
            // pageState != null
            boolean pageStateJavaLangObjectNull = (pageState) != (null);
            // pageState.getCurrentMode() != null
            boolean pageStateModeOneCheckedJavaLangObjectNull = false;
            // pageState.getCurrentMode().set(modeOneButton.isChecked())
            boolean pageStateModeOneCheckedModeOneButtonIsChecked = false;



            // The flag first holds pageState != null and is then narrowed by the observable's own
            // null check, so the set below runs only when both are non-null; with a null model the
            // new checked state is not stored anywhere.
            pageStateModeOneCheckedModeOneButtonIsChecked = pageStateJavaLangObjectNull;
            if (pageStateModeOneCheckedModeOneButtonIsChecked) {
                pageStateModeOneChecked1 = pageState.getCurrentMode();

                pageStateModeOneCheckedJavaLangObjectNull = (pageStateModeOneChecked1) != (null);
                pageStateModeOneCheckedModeOneButtonIsChecked = pageStateModeOneCheckedJavaLangObjectNull;
            }
            if (pageStateModeOneCheckedModeOneButtonIsChecked) {





                pageStateModeOneChecked1.set(pageStateModeOneChecked);
            }
        }
    };
    /**
     * Same steps as the first listener, but for modeTwoButton and pageState.getShowPanel().
     */
    private InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of pageState.getShowPanel()
            //         is pageState.getShowPanel().set(modeTwoButton.isChecked())
            boolean pageStateModeTwoChecked = modeTwoButton.isChecked();
            // pageState.getShowPanel()
            androidx.databinding.ObservableBoolean pageStateModeTwoChecked1 = null;
            // pageState
            telvelia.mvaas.app.CrowdViewModel pageState = CrowdControlBindingImpl.this.pageState;
            // pageState != null
            boolean pageStateJavaLangObjectNull = (pageState) != (null);
            // pageState.getShowPanel() != null
            boolean pageStateModeTwoCheckedJavaLangObjectNull = false;
            // pageState.getShowPanel().set(modeTwoButton.isChecked())
            boolean pageStateModeTwoCheckedModeTwoButtonIsChecked = false;



            // As above, a null pageState or a null getShowPanel() drops the change.
            pageStateModeTwoCheckedModeTwoButtonIsChecked = pageStateJavaLangObjectNull;
            if (pageStateModeTwoCheckedModeTwoButtonIsChecked) {
                pageStateModeTwoChecked1 = pageState.getShowPanel();

                pageStateModeTwoCheckedJavaLangObjectNull = (pageStateModeTwoChecked1) != (null);
                pageStateModeTwoCheckedModeTwoButtonIsChecked = pageStateModeTwoCheckedJavaLangObjectNull;
            }
            if (pageStateModeTwoCheckedModeTwoButtonIsChecked) {





                pageStateModeTwoChecked1.set(pageStateModeTwoChecked);
            }
        }
    };
    static {
        // Runs once when the class loads. The 18 here must equal the slot count passed to
        // mapBindings, and every slot index used below and in the constructor must be less than
        // 18.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"progress_layout_simple", "message_layout_simple"},
            new int[] {9, 10},
            new int[] {telvelia.ezconnect.app.R.layout.progress_layout_simple,
                telvelia.ezconnect.app.R.layout.message_layout_simple});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(androidx.media.R.id.title, 11);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.text_occupancy, 12);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.area_counting, 13);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.area_max, 14);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.text_allowed, 15);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.area_select, 16);
        sViewsWithIds.put(telvelia.ezconnect.app.R.id.segmentedGroup, 17);
    }

    /**
     * mapBindings walks the view tree under root once and fills an 18-slot array, which the
     * private constructor then unpacks.
     */
    public CrowdControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private CrowdControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of local observable ids, matching cases 0 to 14 in onFieldChange. Each
        // slot is cast to the type the base constructor expects; if the layout puts a different
        // kind of view in a slot, the cast throws ClassCastException here.
        super(bindingComponent, root, 15
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (DeviceHeaderBinding) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (MessageLayoutBinding) bindings[9]
            , (info.hoang8f.android.segmented.SegmentedGroup) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the tags that mapBindings used to locate the bound views, so these views carry no
        // binding tags afterwards.
        this.titleText.setTag(null);
        this.modeOneButton.setTag(null);
        this.modeTwoButton.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);
        this.summaryText.setTag(null);
        this.emptyText.setTag(null);
        this.hintText.setTag(null);
        this.errorText.setTag(null);
        // setRootTag ties root to this binding. invalidateAll then schedules the first full bind,
        // which is also the pass that attaches the inverse listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. 0x10000 on its own is enough because every mask in
        // executeBindings includes it, so one pass rewrites every view and reattaches the
        // listeners. The includes are invalidated separately because their state is not tracked in
        // these flags.
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        footerBinding.invalidateAll();
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags are read under the lock; the checks on the two includes
        // run outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 51 is accepted and routed to setPageState. Any other id returns false,
        // so the caller knows nothing was set. A value of the wrong type throws ClassCastException
        // at the cast.
        if (51 == variableId) {
            setPageState((telvelia.mvaas.app.CrowdViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPageState(@Nullable telvelia.mvaas.app.CrowdViewModel PageState) {
        // The model is stored before bit 0x8000 is raised, so the rebind reads the new reference.
        // Because 0x8000 is in every model mask, all views are refetched from it. A null model is
        // allowed: texts become null, checks false and ints 0, so hintText and errorText get 0
        // (View.VISIBLE), while the header and footer roots get GONE.
        this.pageState = PageState;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so the included bindings observe with the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        footerBinding.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observable registered at localFieldId reports a change; the id chooses
        // which dirty bit to raise. Ids outside 0 to 14 fall through and return false, which
        // causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onMaxChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onMessageLayoutChanged((DeviceHeaderBinding) object, fieldId);
            case 2 :
                return onCountChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onFirstCheckChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onSecondCheckChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onFirstVisibilityChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onStateChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onProgressLayoutChanged((MessageLayoutBinding) object, fieldId);
            case 9 :
                return onVisibleChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onCaptionChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onSecondVisibilityChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onNoteChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onSubtitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onMaxChanged(androidx.databinding.ObservableInt PageStateHintVisibility, int fieldId) {
        // Each handler raises its bit only for fieldId 0, the all-properties id that
        // ObservableInt, ObservableBoolean and ObservableField report on set. Any other field id
        // returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onMessageLayoutChanged(DeviceHeaderBinding MessageLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onCountChanged(androidx.databinding.ObservableInt PageStateBackgroundLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onFirstCheckChanged(androidx.databinding.ObservableBoolean PageStateModeTwoChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondCheckChanged(androidx.databinding.ObservableBoolean PageStateModeOneChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> PageStateTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onFirstVisibilityChanged(androidx.databinding.ObservableBoolean PageStateHeaderVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 feeds both the level read and the errorText colour choice, so a level change
     * recolours errorText in the next pass.
     */
    private boolean onStateChanged(androidx.databinding.ObservableInt PageStateLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onProgressLayoutChanged(MessageLayoutBinding ProgressLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleChanged(androidx.databinding.ObservableInt PageStateStatusVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onCaptionChanged(androidx.databinding.ObservableField<java.lang.String> PageStateEmptyMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondVisibilityChanged(androidx.databinding.ObservableBoolean PageStateFooterVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onNoteChanged(androidx.databinding.ObservableField<java.lang.String> PageStateStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(androidx.databinding.ObservableField<java.lang.String> PageStateSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onLabelChanged(androidx.databinding.ObservableField<java.lang.String> PageStateSummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags in one locked step. A change that arrives during the
            // pass raises a fresh bit and triggers another rebind instead of being wiped out by
            // this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        java.lang.String pageStateSummary = null;
        boolean pageStateModeTwoChecked = false;
        java.lang.String pageStateTitle = null;
        // Holds errorText's text colour. It is filled in two steps below: first a colour for
        // levels other than 1, then an override for level 1.
        int statusBkgVmPageStateLevelInt12CrowdControlCautionBkgCrowdControlStopBkg = 0;
        boolean pageStateIsCrowdControlCaution = false;
        boolean pageStateHeaderVisible = false;
        int invisibleVisible = 0;
        telvelia.mvaas.app.CrowdViewModel pageState = this.pageState;
        boolean pageStateLevelInt1 = false;
        boolean pageStateFooterVisible = false;
        int invisibleVisible1 = 0;
        java.lang.String pageStateStatusText = null;
        boolean pageStateModeOneChecked = false;
        java.lang.String pageStateSubtitle = null;
        java.lang.String pageStateEmptyMessage = null;
        int pageStateHintVisibility = 0;
        int pageStateBackgroundLevel = 0;
        int pageStateLevel = 0;
        int pageStateStatusVisibility = 0;

        // 0x1fefd is the union of the model masks below (bits 0, 2 to 7 and 9 to 16). If none of
        // those bits is set, no getter on pageState is called.
        if ((dirtyFlags & 0x1fefdL) != 0) {

                androidx.databinding.ObservableBoolean pageStateModeOneChecked1 = null;
                java.util.Objects.class.getClass();
                androidx.databinding.ObservableField<java.lang.String> pageStateSummary1 = null;
                androidx.databinding.ObservableInt pageStateStatusVisibility1 = null;
                androidx.databinding.ObservableInt pageStateHintVisibility1 = null;
                androidx.databinding.ObservableBoolean pageStateHeaderVisible1 = null;
                androidx.databinding.ObservableBoolean pageStateModeTwoChecked1 = null;
                androidx.databinding.ObservableField<java.lang.String> pageStateSubtitle1 = null;
                androidx.databinding.ObservableInt pageStateLevel1 = null;
                androidx.databinding.ObservableField<java.lang.String> pageStateStatusText1 = null;
                androidx.databinding.ObservableBoolean pageStateFooterVisible1 = null;
                androidx.databinding.ObservableField<java.lang.String> pageStateEmptyMessage1 = null;
                androidx.databinding.ObservableInt pageStateBackgroundLevel1 = null;
                androidx.databinding.ObservableField<java.lang.String> pageStateTitle1 = null;

                // Each block re-fetches its observable when its own bit, the pageState bit 0x8000
                // or the invalidate bit 0x10000 is set; for example, 0x18001 covers the count
                // visibility. A change to getCurrentMode() alone (0x10) matches only 0x18010, so
                // only modeOneButton is refreshed.
                if ((dirtyFlags & 0x18001L) != 0) {

                        if (pageState != null) {
                            pageStateHintVisibility1 = pageState.getCountVisibility();
                        }
                        // updateRegistration moves the change listener at local id 0 to the
                        // observable just fetched, so an observable from a replaced model no
                        // longer triggers rebinds. A null observable leaves the value at its
                        // default.
                        updateRegistration(0, pageStateHintVisibility1);


                        if (pageStateHintVisibility1 != null) {
                            // The int is passed straight to hintText.setVisibility, so the model
                            // must hold one of View's visibility constants.
                            pageStateHintVisibility = pageStateHintVisibility1.get();
                        }
                }
                if ((dirtyFlags & 0x18004L) != 0) {

                        if (pageState != null) {
                            pageStateBackgroundLevel1 = pageState.getBkgColor();
                        }
                        updateRegistration(2, pageStateBackgroundLevel1);


                        if (pageStateBackgroundLevel1 != null) {
                            pageStateBackgroundLevel = pageStateBackgroundLevel1.get();
                        }
                }
                if ((dirtyFlags & 0x18008L) != 0) {

                        if (pageState != null) {
                            pageStateModeTwoChecked1 = pageState.getShowPanel();
                        }
                        updateRegistration(3, pageStateModeTwoChecked1);


                        if (pageStateModeTwoChecked1 != null) {
                            pageStateModeTwoChecked = pageStateModeTwoChecked1.get();
                        }
                }
                if ((dirtyFlags & 0x18010L) != 0) {

                        if (pageState != null) {
                            pageStateModeOneChecked1 = pageState.getCurrentMode();
                        }
                        updateRegistration(4, pageStateModeOneChecked1);


                        if (pageStateModeOneChecked1 != null) {
                            pageStateModeOneChecked = pageStateModeOneChecked1.get();
                        }
                }
                if ((dirtyFlags & 0x18020L) != 0) {

                        if (pageState != null) {
                            pageStateTitle1 = pageState.getModeLabel();
                        }
                        updateRegistration(5, pageStateTitle1);


                        if (pageStateTitle1 != null) {
                            pageStateTitle = pageStateTitle1.get();
                        }
                }
                if ((dirtyFlags & 0x18040L) != 0) {

                        if (pageState != null) {
                            pageStateHeaderVisible1 = pageState.getErrorVisible();
                        }
                        updateRegistration(6, pageStateHeaderVisible1);


                        if (pageStateHeaderVisible1 != null) {
                            pageStateHeaderVisible = pageStateHeaderVisible1.get();
                        }
                        // Records in the local copy which way the header went. The header root is
                        // shown when getErrorVisible() is true and set to GONE otherwise, so a
                        // hidden header takes no layout space.
                        if ((dirtyFlags & 0x18040L) != 0) {
                            if(pageStateHeaderVisible) {
                                    dirtyFlags |= 0x100000L;
                            }
                            else {
                                    dirtyFlags |= 0x80000L;
                            }
                        }


                        invisibleVisible = ((pageStateHeaderVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x18080L) != 0) {

                        if (pageState != null) {
                            pageStateLevel1 = pageState.getStatusLevel();
                        }
                        updateRegistration(7, pageStateLevel1);


                        if (pageStateLevel1 != null) {
                            pageStateLevel = pageStateLevel1.get();
                        }


                        // Level 1 sets bit 0x1000000 and any other level sets 0x800000. The bit
                        // goes into the local dirtyFlags, so the colour steps below act on it in
                        // this same pass.
                        pageStateLevelInt1 = ((pageStateLevel) == (1));
                        if ((dirtyFlags & 0x18080L) != 0) {
                            if(pageStateLevelInt1) {
                                    dirtyFlags |= 0x1000000L;
                            }
                            else {
                                    dirtyFlags |= 0x800000L;
                            }
                        }
                }
                if ((dirtyFlags & 0x18200L) != 0) {

                        if (pageState != null) {
                            pageStateStatusVisibility1 = pageState.getStatusVisibility();
                        }
                        updateRegistration(9, pageStateStatusVisibility1);


                        if (pageStateStatusVisibility1 != null) {
                            pageStateStatusVisibility = pageStateStatusVisibility1.get();
                        }
                }
                if ((dirtyFlags & 0x18400L) != 0) {

                        if (pageState != null) {
                            pageStateEmptyMessage1 = pageState.getMessageText();
                        }
                        updateRegistration(10, pageStateEmptyMessage1);


                        if (pageStateEmptyMessage1 != null) {
                            pageStateEmptyMessage = pageStateEmptyMessage1.get();
                        }
                }
                if ((dirtyFlags & 0x18800L) != 0) {

                        if (pageState != null) {
                            pageStateFooterVisible1 = pageState.getLoading();
                        }
                        updateRegistration(11, pageStateFooterVisible1);


                        if (pageStateFooterVisible1 != null) {
                            pageStateFooterVisible = pageStateFooterVisible1.get();
                        }
                        // Same pattern for getLoading(): true shows the footer root, and false
                        // sets it to GONE.
                        if ((dirtyFlags & 0x18800L) != 0) {
                            if(pageStateFooterVisible) {
                                    dirtyFlags |= 0x400000L;
                            }
                            else {
                                    dirtyFlags |= 0x200000L;
                            }
                        }


                        invisibleVisible1 = ((pageStateFooterVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x19000L) != 0) {

                        if (pageState != null) {
                            pageStateStatusText1 = pageState.getStatusText();
                        }
                        updateRegistration(12, pageStateStatusText1);


                        if (pageStateStatusText1 != null) {
                            pageStateStatusText = pageStateStatusText1.get();
                        }
                }
                if ((dirtyFlags & 0x1a000L) != 0) {

                        if (pageState != null) {
                            pageStateSubtitle1 = pageState.getAllowedText();
                        }
                        updateRegistration(13, pageStateSubtitle1);


                        if (pageStateSubtitle1 != null) {
                            pageStateSubtitle = pageStateSubtitle1.get();
                        }
                }
                if ((dirtyFlags & 0x1c000L) != 0) {

                        if (pageState != null) {
                            pageStateSummary1 = pageState.getCountText();
                        }
                        updateRegistration(14, pageStateSummary1);


                        if (pageStateSummary1 != null) {
                            pageStateSummary = pageStateSummary1.get();
                        }
                }
        }
        // level 2 shows the caution colour, any other level but 1 the stop colour
        if ((dirtyFlags & 0x800000L) != 0) {

                // Trace for level 3: bit 0x800000 was set above, 3 == 2 is false, so the stop
                // colour is stored here, and the level-1 step below keeps it. getColorFromResource
                // resolves the colour through errorText.
                pageStateIsCrowdControlCaution = (pageStateLevel) == (2);

                if((dirtyFlags & 0x800000L) != 0) {
                    if(pageStateIsCrowdControlCaution) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                statusBkgVmPageStateLevelInt12CrowdControlCautionBkgCrowdControlStopBkg = ((pageStateIsCrowdControlCaution) ? (androidx.databinding.ViewDataBinding.getColorFromResource(errorText, telvelia.ezconnect.app.R.color.crowd_control_caution_bkg)) : (androidx.databinding.ViewDataBinding.getColorFromResource(errorText, telvelia.ezconnect.app.R.color.crowd_control_stop_bkg)));
        }
        // level 1 shows the enter colour
        if ((dirtyFlags & 0x18080L) != 0) {

                // For level 1, the stored value is replaced by the enter colour; for any other
                // level, the colour chosen just above passes through unchanged.
                statusBkgVmPageStateLevelInt12CrowdControlCautionBkgCrowdControlStopBkg = ((pageStateLevelInt1) ? (androidx.databinding.ViewDataBinding.getColorFromResource(errorText, telvelia.ezconnect.app.R.color.crowd_control_enter_bkg)) : (statusBkgVmPageStateLevelInt12CrowdControlCautionBkgCrowdControlStopBkg));
        }
        if ((dirtyFlags & 0x18020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, pageStateTitle);
        }
        if ((dirtyFlags & 0x18010L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.modeOneButton, pageStateModeOneChecked);
        }
        // The listeners are attached only on a full invalidate, not on every model change, because
        // they read pageState when they fire. The null argument means there is no plain
        // check-change listener, only the inverse one.
        if ((dirtyFlags & 0x10000L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.modeOneButton, (null), firstCheckListener);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.modeTwoButton, (null), secondCheckListener);
        }
        if ((dirtyFlags & 0x18008L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.modeTwoButton, pageStateModeTwoChecked);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, pageStateSubtitle);
        }
        if ((dirtyFlags & 0x18004L) != 0) {

            // The int from getBkgColor() is handed as-is to the static helper that sets
            // contentLayout's background.
            telvelia.mvaas.app.upgradefirmware.UpgradeItem.setBackground(this.contentLayout, pageStateBackgroundLevel);
        }
        if ((dirtyFlags & 0x18040L) != 0) {

            this.headerBinding.getRoot().setVisibility(invisibleVisible);
        }
        if ((dirtyFlags & 0x1c000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, pageStateSummary);
        }
        if ((dirtyFlags & 0x18800L) != 0) {

            this.footerBinding.getRoot().setVisibility(invisibleVisible1);
        }
        if ((dirtyFlags & 0x18400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyText, pageStateEmptyMessage);
        }
        if ((dirtyFlags & 0x18001L) != 0) {

            // Applies the int read from getCountVisibility(), or 0 when the model or observable is
            // null.
            this.hintText.setVisibility(pageStateHintVisibility);
        }
        if ((dirtyFlags & 0x19000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, pageStateStatusText);
        }
        // Uses the colour worked out in the two steps above. With a null model the level is 0,
        // which is neither 1 nor 2, so errorText gets the stop colour.
        if ((dirtyFlags & 0x18080L) != 0) {

            this.errorText.setTextColor(statusBkgVmPageStateLevelInt12CrowdControlCautionBkgCrowdControlStopBkg);
        }
        if ((dirtyFlags & 0x18200L) != 0) {

            this.errorText.setVisibility(pageStateStatusVisibility);
        }
        // Rebinds the two includes after this binding's own views have been written.
        androidx.databinding.ViewDataBinding.executeBindingsOn(footerBinding);
        androidx.databinding.ViewDataBinding.executeBindingsOn(headerBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pageState.getCountVisibility()
        flag 1 (0x2L): message layout binding
        flag 2 (0x4L): pageState.getBkgColor()
        flag 3 (0x8L): pageState.getShowPanel()
        flag 4 (0x10L): pageState.getCurrentMode()
        flag 5 (0x20L): pageState.getModeLabel()
        flag 6 (0x40L): pageState.getErrorVisible()
        flag 7 (0x80L): pageState.getStatusLevel()
        flag 8 (0x100L): progress layout binding
        flag 9 (0x200L): pageState.getStatusVisibility()
        flag 10 (0x400L): pageState.getMessageText()
        flag 11 (0x800L): pageState.getLoading()
        flag 12 (0x1000L): pageState.getStatusText()
        flag 13 (0x2000L): pageState.getAllowedText()
        flag 14 (0x4000L): pageState.getCountText()
        flag 15 (0x8000L): pageState
        flag 16 (0x10000L): invalidate all
        flag 17 (0x20000L): level == 2 is false
        flag 18 (0x40000L): level == 2 is true
        flag 19 (0x80000L): header visible is false
        flag 20 (0x100000L): header visible is true
        flag 21 (0x200000L): footer visible is false
        flag 22 (0x400000L): footer visible is true
        flag 23 (0x800000L): level == 1 is false
        flag 24 (0x1000000L): level == 1 is true
    flag mapping end*/
}
