/*
 * Binds a CameraSettings object to a settings screen layout. The only effect on the views is to
 * pass each of the 18 bound views, together with that object, to CameraSettings.applyTypeface. The
 * public constructor maps the inflated view tree into a 25-slot array, and the private one hands
 * those slots to the base class and keeps four more views itself. setCameraSettings and
 * invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings then takes and
 * clears those bits under the lock and reapplies the typeface when either bit is set. No
 * observables are registered, so onFieldChange never marks anything dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvelia.view.CenteredContentButton;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraSettings;

public class CameraSettingsBinding extends CameraSettingsBindingBase2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that carry no binding expression to fixed slots 19 to 24 of the
     * bindings array, so mapBindings places them by id; slots 0 to 18 are filled from the views'
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.warningLayout, 19);
        sViewsWithIds.put(R.id.warningImage, 20);
        sViewsWithIds.put(R.id.addCameraLayout, 21);
        sViewsWithIds.put(R.id.animationView, 22);
        sViewsWithIds.put(R.id.messageLayout, 23);
        sViewsWithIds.put(R.id.messageImage, 24);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView warningText;
    @NonNull
    private final TextView addCameraText;
    @NonNull
    private final TextView messageText;

    /* flag mapping
        flag 0 (0x1L): cameraSettings
        flag 1 (0x2L): invalidate all
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public CameraSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the slot count, one more than the highest slot index used, 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private CameraSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable registration slots. Each cast must match the
        // view type at that slot in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[21]
                , (ImageView) bindings[22]
                , (Button) bindings[2]
                , (EditText) bindings[8]
                , (CenteredContentButton) bindings[17]
                , (CenteredContentButton) bindings[18]
                , (TextView) bindings[16]
                , (ImageView) bindings[24]
                , (RelativeLayout) bindings[23]
                , (TextView) bindings[15]
                , (TextView) bindings[4]
                , (EditText) bindings[6]
                , (EditText) bindings[13]
                , (EditText) bindings[9]
                , (Switch) bindings[10]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                , (EditText) bindings[12]
                , (ImageView) bindings[20]
                , (RelativeLayout) bindings[19]
                , (TextView) bindings[14]
                );
        // Clearing each tag removes the binding tag that mapBindings used to locate the view.
        // Views found by id through sViewsWithIds are not touched.
        this.primaryButton.setTag(null);
        this.nameInput.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.warningText = (TextView) bindings[11];
        this.warningText.setTag(null);
        this.addCameraText = (TextView) bindings[3];
        this.addCameraText.setTag(null);
        this.messageText = (TextView) bindings[7];
        this.messageText.setTag(null);
        this.firstActionButton.setTag(null);
        this.secondActionButton.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.summaryText.setTag(null);
        this.hostInput.setTag(null);
        this.portInput.setTag(null);
        this.userInput.setTag(null);
        this.enableSwitch.setTag(null);
        this.statusText.setTag(null);
        this.detailText.setTag(null);
        this.passwordInput.setTag(null);
        this.footerText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty, so the first pass applies the typeface even if setCameraSettings
        // is never called; in that case a null CameraSettings is passed to applyTypeface.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because bit 0x2 alone satisfies the 0x3
                // mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The initial value -1 makes this true even before invalidateAll has run.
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
            // Id 6 is the variable id routed to setCameraSettings and reported by
            // notifyPropertyChanged. Any other id returns false to tell the caller this layout has
            // no such variable, and a value of the wrong type throws ClassCastException.
            if (6 == variableId) {
                setCameraSettings((CameraSettings) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setCameraSettings(@Nullable CameraSettings CameraSettings) {
        // The field is written before the dirty bit is set, so a pass that sees bit 0x1 reads the
        // new object.
        this.cameraSettings = CameraSettings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered with updateRegistration, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setter call that arrives during
        // binding sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CameraSettings cameraSettings = this.cameraSettings;
        // Example: after setCameraSettings alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so
        // every view is restyled. With no bits set, nothing runs.
        if ((dirtyFlags & 0x3L) != 0) {
            CameraSettings.applyTypeface(this.primaryButton, cameraSettings);
            CameraSettings.applyTypeface(this.nameInput, cameraSettings);
            CameraSettings.applyTypeface(this.warningText, cameraSettings);
            CameraSettings.applyTypeface(this.addCameraText, cameraSettings);
            CameraSettings.applyTypeface(this.messageText, cameraSettings);
            CameraSettings.applyTypeface(this.firstActionButton, cameraSettings);
            CameraSettings.applyTypeface(this.secondActionButton, cameraSettings);
            CameraSettings.applyTypeface(this.titleText, cameraSettings);
            CameraSettings.applyTypeface(this.subtitleText, cameraSettings);
            CameraSettings.applyTypeface(this.summaryText, cameraSettings);
            CameraSettings.applyTypeface(this.hostInput, cameraSettings);
            CameraSettings.applyTypeface(this.portInput, cameraSettings);
            CameraSettings.applyTypeface(this.userInput, cameraSettings);
            CameraSettings.applyTypeface(this.enableSwitch, cameraSettings);
            CameraSettings.applyTypeface(this.statusText, cameraSettings);
            CameraSettings.applyTypeface(this.detailText, cameraSettings);
            CameraSettings.applyTypeface(this.passwordInput, cameraSettings);
            CameraSettings.applyTypeface(this.footerText, cameraSettings);
        }
    }
}
