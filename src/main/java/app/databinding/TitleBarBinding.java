package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvelia.app.AboutViewModel;

import telvelia.ezconnect.app.R;

public class TitleBarBinding extends AboutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * The title bar and title views carry no bound expressions, so they are found by id and placed
     * at slots 5 and 6 of the bindings array.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.titleBar, 5);
        viewIds.put(androidx.media.R.id.title, 6);
    }
    /**
     * Views bound here that the base class does not expose: the root, the version text, and the
     * icon whose visibility follows the model.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final ImageView iconView;

    private long dirtyFlags = -1L;
    public TitleBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills seven entries: five tagged views at 0 to 4, plus the two id-mapped
        // views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIds));
    }
    private TitleBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: version, visibility, enabled and copyright, in that registration
        // order.
        super(bindingComponent, root, 4
            , (ImageView) bindings[1]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[2]
            );
        // The tags served only to locate views, so they are cleared once each view is held.
        this.imgSettingIcon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.iconView = (ImageView) bindings[4];
        this.iconView.setTag(null);
        this.txtSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 5 belongs to no field but lies in every mask in executeBindings, so it
                // forces all four values to be re-read and all views to be rewritten.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 51 is the variable id for the about model; any other id returns false.
        if (51 == variableId) {
            setSettings((AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Casts the changed object to the type registered in that slot and sets that slot's dirty
        // bit; an unknown slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onIndexChanged((ObservableInt) object, fieldId);
            case 2 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onNameChanged(ObservableField<String> observableField, int fieldId) {
        // Only a whole-value change, field id 0, marks bit 0; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onIndexChanged(ObservableInt observableInt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags inside the lock, so a change made during the writes below
        // sets new bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AboutViewModel about = this.mSettings;
        // When the model is null, these defaults are written: null texts, visibility 0
        // (View.VISIBLE) and enabled false.
        String nameGet = null;
        int indexValue = 0;
        boolean enabledGet = false;
        String subtitleGet = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is bits 0, 4 and 5: a version change, a new model or a full refresh. Example: a
            // version change alone gives 0x1, which matches here and in the titleText write but in
            // no other mask.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<String> name = (about != null) ? about.version : null;
                // Moves slot 0's listener to the current model's version field, or removes it for
                // a null model, so an old model no longer triggers rebinds.
                updateRegistration(0, name);
                if (name != null) {
                    nameGet = name.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // visibility is read into indexValue and applied directly as a View visibility
                // constant; a null model gives 0.
                ObservableInt visibility = (about != null) ? about.visibility : null;
                updateRegistration(1, visibility);
                if (visibility != null) {
                    indexValue = visibility.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableBoolean enabled = (about != null) ? about.enabled : null;
                updateRegistration(2, enabled);
                if (enabled != null) {
                    enabledGet = enabled.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableField<String> subtitle = (about != null) ? about.copyright : null;
                updateRegistration(3, subtitle);
                if (subtitle != null) {
                    subtitleGet = subtitle.get();
                }
            }
        }

        if ((dirtyFlags & 0x38L) != 0) {
            // Copyright changes update both the logo and the subtitle text, since both take their
            // value from the subtitle.
            AboutViewModel.setLogo(this.imgSettingIcon, subtitleGet);
            TextViewBindingAdapter.setText(this.txtSubtitle, subtitleGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            AboutViewModel.setOrientation(this.imgSettingIcon, enabledGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, nameGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.iconView.setVisibility(indexValue);
        }
        }

    @Override
    public void setSettings(@Nullable AboutViewModel about) {
        // The model itself has no listener slot, so only replacing it or changing its four
        // observables causes a rebind; property changes on the model are not watched.
        this.mSettings = about;
        synchronized(this) {
            // Bit 4 is in every mask, so a new model re-reads and re-registers all four
            // observables.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    /* flag mapping
        flag 0 (0x1L): about.version
        flag 1 (0x2L): about.visibility
        flag 2 (0x4L): about.enabled
        flag 3 (0x8L): about.copyright
        flag 4 (0x10L): about
        flag 5 (0x20L): null
    flag mapping end*/
}
