/*
 * Binds a PrivacyPolicyViewModel, held as the variable profile, to a dialog layout with two
 * switches, two text views, two buttons, a touch blocker, a content layout and an included
 * progress layout. Three ObservableInt fields drive visibility, two ObservableField values drive
 * text, and an ObservableBoolean drives whether both switches are enabled; two plain listener
 * fields are attached to the buttons. Each observable has a registration slot from 0 to 5 and its
 * own dirty bit. setProfile sets 0x40 and invalidateAll sets 0x80, and executeBindings uses masks
 * of these bits to refresh only the affected views. The included LoadingOverlayBinding is kept in
 * step: it is invalidated, checked for pending work, rebound and given the lifecycle owner along
 * with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.telvelia.app.PrivacyPolicyViewModel;

import telvelia.ezconnect.app.R;

public class SettingsPrivacyPolicyActivityBinding extends DialogBinding {

    /**
     * 13 entries for the included-layout table; index 0 is the root, which contains the
     * progress_layout include.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The included progress_layout goes into slot 9, so mapBindings stores its binding object
        // there rather than a plain view.
        sIncludes.setIncludes(0, new String[]{"progress_layout"}, new int[]{9}, new int[]{R.layout.progress_layout});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no binding expressions are placed by id into slots 10 to 12.
        sViewsWithIds.put(R.id.action_bar, 10);
        sViewsWithIds.put(androidx.media.R.id.title, 11);
        sViewsWithIds.put(R.id.progress_layout, 12);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final LoadingOverlayBinding progress;
    @NonNull
    private final Switch mboundView1;
    @NonNull
    private final Switch mboundView3;
    @NonNull
    private final RelativeLayout rootTouchBlocker;

    /* flag mapping
        flag 0 (0x1L): profile.analysisHelpVisibility
        flag 1 (0x2L): profile.confirmVisibility
        flag 2 (0x4L): profile.progressVisibility
        flag 3 (0x8L): profile.analysisText
        flag 4 (0x10L): profile.collectionText
        flag 5 (0x20L): profile.agreed
        flag 6 (0x40L): profile
        flag 7 (0x80L): invalidate all
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public SettingsPrivacyPolicyActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots matches the size of sIncludes and the highest slot used, 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SettingsPrivacyPolicyActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 6 gives one registration slot to each observable watched in
        // executeBindings.
        super(bindingComponent, root, 6
                , (RelativeLayout) bindings[10]
                , (Button) bindings[8]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[5]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[11]
                , (Button) bindings[7]
                );
        this.okButton.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress = (LoadingOverlayBinding) bindings[9];
        // Makes this binding the parent of the included binding.
        setContainedBinding(this.progress);
        this.mboundView1 = (Switch) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (Switch) bindings[3];
        this.mboundView3.setTag(null);
        this.rootTouchBlocker = (RelativeLayout) bindings[6];
        this.rootTouchBlocker.setTag(null);
        this.contentLayout.setTag(null);
        this.cancelButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidate-all bit is needed, because every mask in executeBindings
                // contains 0x80. The included binding is invalidated too, so its views are redrawn
                // in the same pass.
                mDirtyFlags = 0x80L;
        }
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // runs it through executeBindingsOn.
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Id 51 routes to setProfile; any other id returns false.
            if (51 == variableId) {
                setProfile((PrivacyPolicyViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable PrivacyPolicyViewModel Profile) {
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 2 are the visibility ints, 3 and 4 the text fields, and 5 the agreed flag,
        // matching the updateRegistration calls in executeBindings. Returning true asks the base
        // class for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIndexA((ObservableInt) object, fieldId);
            case 1 :
                return onChangeIndexB((ObservableInt) object, fieldId);
            case 2 :
                return onChangeIndexC((ObservableInt) object, fieldId);
            case 3 :
                return onChangeFirstText((ObservableField<CharSequence>) object, fieldId);
            case 4 :
                return onChangeSecondText((ObservableField<CharSequence>) object, fieldId);
            case 5 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIndexA(ObservableInt ProfileIndexA, int fieldId) {
        // Only fieldId 0, sent when the value is set as a whole, marks the bit. The same rule
        // holds in the five handlers below, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIndexB(ObservableInt ProfileIndexB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIndexC(ObservableInt ProfileIndexC, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFirstText(ObservableField<CharSequence> ProfileFirstText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondText(ObservableField<CharSequence> ProfileSecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(ObservableBoolean ProfileEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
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
        // Defaults apply when profile or a field is null: the ints stay 0, which is View.VISIBLE,
        // the texts stay null, and the enabled flag stays false.
        ObservableInt profileIndexA = null;
        ObservableInt profileIndexB = null;
        CharSequence profileSecondText1 = null;
        int profileIndexBGone = 0;
        int profileIndexAGone = 0;
        PrivacyPolicyViewModel profile = this.profile;
        CharSequence profileFirstText = null;
        int profileIndexCGone = 0;
        ObservableField<CharSequence> profileFirstText1 = null;
        boolean profileEnabled = false;
        ObservableBoolean profileEnabled1 = null;
        ObservableField<CharSequence> profileSecondText = null;
        ObservableInt profileIndexC = null;
        PrivacyPolicyViewModel.ConfirmListener profileConfirmListener = null;
        PrivacyPolicyViewModel.CancelListener profileCancelListener = null;

        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 combines this field's bit 0x1 with 0x40 for a new profile and 0x80 for
            // invalidate-all; the blocks below follow the same pattern with their own bits. On a
            // new profile, re-registering moves the slot's listener from the old model's field to
            // the new one.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (profile != null) {
                        // read Profile.indexA
                        profileIndexA = profile.analysisHelpVisibility;
                    }
                    updateRegistration(0, profileIndexA);


                    if (profileIndexA != null) {
                        // read Profile.indexA.get()
                        profileIndexAGone = profileIndexA.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (profile != null) {
                        // read Profile.indexB
                        profileIndexB = profile.confirmVisibility;
                    }
                    updateRegistration(1, profileIndexB);


                    if (profileIndexB != null) {
                        // read Profile.indexB.get()
                        profileIndexBGone = profileIndexB.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (profile != null) {
                        // read Profile.indexC
                        profileIndexC = profile.progressVisibility;
                    }
                    updateRegistration(2, profileIndexC);


                    if (profileIndexC != null) {
                        // read Profile.indexC.get()
                        profileIndexCGone = profileIndexC.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    if (profile != null) {
                        // read Profile.firstText
                        profileFirstText1 = profile.analysisText;
                    }
                    updateRegistration(3, profileFirstText1);


                    if (profileFirstText1 != null) {
                        // read Profile.firstText.get()
                        profileFirstText = profileFirstText1.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (profile != null) {
                        // read Profile.secondText
                        profileSecondText = profile.collectionText;
                    }
                    updateRegistration(4, profileSecondText);


                    if (profileSecondText != null) {
                        // read Profile.secondText.get()
                        profileSecondText1 = profileSecondText.get();
                    }
            }
            // The listeners are plain fields, not observables, so they are re-read only when the
            // profile is replaced or everything is invalidated.
            if ((dirtyFlags & 0xc0L) != 0) {
                    if (profile != null) {
                        // read Profile.confirmListener
                        profileConfirmListener = profile.confirmListener;
                        // read Profile.cancelListener
                        profileCancelListener = profile.cancelListener;
                    }
            }
            // Example: agreed.set(true) makes onChangeEnabled set 0x20. In the next pass, 0x20 &
            // 0xe0 is nonzero while every other mask misses, so only the two switches' enabled
            // state changes.
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (profile != null) {
                        // read Profile.enabled
                        profileEnabled1 = profile.agreed;
                    }
                    updateRegistration(5, profileEnabled1);


                    if (profileEnabled1 != null) {
                        // read Profile.enabled.get()
                        profileEnabled = profileEnabled1.get();
                    }
            }
        }
        // The static helpers receive the whole profile, which may be null, and run only when the
        // profile changes or everything is invalidated.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.okButton.setOnClickListener(profileCancelListener);
            PrivacyPolicyViewModel.bindAnalysisChecked(this.mboundView1, profile);
            PrivacyPolicyViewModel.bindCollectionChecked(this.mboundView3, profile);
            PrivacyPolicyViewModel.bindTouchBlocker(this.rootTouchBlocker, profile);
            PrivacyPolicyViewModel.bindTouchBlocker(this.contentLayout, profile);
            this.cancelButton.setOnClickListener(profileConfirmListener);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, profileFirstText);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, profileSecondText1);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // The included layout is shown or hidden through its root view, using the value of
            // progressVisibility.
            this.progress.getRoot().setVisibility(profileIndexCGone);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            this.mboundView1.setEnabled(profileEnabled);
            this.mboundView3.setEnabled(profileEnabled);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.rootTouchBlocker.setVisibility(profileIndexBGone);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.contentLayout.setVisibility(profileIndexAGone);
        }
        // Runs the included binding's pending work after this layout's own, so both update in the
        // same pass.
        executeBindingsOn(progress);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes the same lifecycle owner as this one.
        progress.setLifecycleOwner(lifecycleOwner);
    }
}
