/*
 * Binds a SetupActivity and a FragmentNavigator to click handlers on the title and subtitle text
 * views of a camera list row. Each setter stores its variable, sets a dirty bit (0x1 for the
 * setting item, 0x2 for the camera item), notifies the property and requests a rebind.
 * executeBindings later reads and clears the bits under the lock, and installs listeners only on
 * views whose bits are set. Bit 0x4 is set by invalidateAll and refreshes both listeners. The two
 * nested listener classes are created once per binding and reused by pointing them at the current
 * variable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

import com.telvelia.app.wifisetup.FragmentNavigator;
import com.telvelia.app.wifisetup.SetupActivity;

public class CameraListItemBinding extends SettingItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps ids of views that carry no binding expression to their slots in the bindings array. For
   * example, the container id lands at slot 4, which the constructor passes on as the
   * RelativeLayout.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.container, 4);
    sViewsWithIds.put(R.id.icon, 5);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.message, 6);
  }
  @NonNull
  private final RelativeLayout mboundView0;
  // cached click listeners, reused across rebinds
  private ActionClickListener mCameraItemGotoActions;
  private CameraListClickListener mSettingItemGotoCameraList;

  public CameraListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 7-slot array from the inflated tree: slot 0 is the root layout, slots 1
    // and 2 are the bound text views, and slots 3 to 6 come from the id table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private CameraListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local observable fields are registered, so onFieldChange is never given anything to
    // handle.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[4]
        , (ImageView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[3]
        );
    // Once the bound views are captured, the tags that mapBindings used to locate them are
    // cleared.
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass installs both listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-refresh bit, and both masks in executeBindings include it (0x5 and 0x6),
        // so either listener is rebound.
        mDirtyFlags = 0x4L;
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
    boolean variableSet = true;
    // Id 28 selects the setting item and 31 the camera item. Any other id changes nothing and
    // returns false. A value of the wrong type throws ClassCastException at the cast.
    if (28 == variableId) {
      setSettingItem((SetupActivity) variable);
    }
    else if (31 == variableId) {
      setCameraItem((FragmentNavigator) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSettingItem(@Nullable SetupActivity SettingItem) {
    this.mSettingItem = SettingItem;
    synchronized(this) {
      // OR-ing keeps any bits already pending, so two setters called before one frame are both
      // applied.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(28);
    super.requestRebind();
  }
  @Override
  public void setCameraItem(@Nullable FragmentNavigator CameraItem) {
    this.mCameraItem = CameraItem;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables were registered, so no field change can mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshotting and clearing under the lock means a setter that runs during binding sets
      // fresh bits and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SetupActivity settingItemValue = mSettingItem;
    FragmentNavigator cameraItemValue = mCameraItem;
    CameraListClickListener settingItemGotoCameraList = null;
    ActionClickListener cameraItemGotoActions = null;

    // 0x5 is the setting-item bit 0x1 or the full bit 0x4. With a null setting item the local
    // listener stays null, so the title's click listener is cleared below.
    if ((dirtyFlags & 0x5L) != 0 && settingItemValue != null) {
        if (mSettingItemGotoCameraList == null) {
            mSettingItemGotoCameraList = new CameraListClickListener();
        }
        // setValue returns the same cached instance whenever the value is non-null.
        settingItemGotoCameraList = mSettingItemGotoCameraList.setValue(settingItemValue);
    }
    // 0x6 is 0x2 or 0x4. Example: after only setCameraItem, flags are 0x2; 0x2 & 0x5 is 0, so the
    // title is untouched, and 0x2 & 0x6 is non-zero, so only the subtitle is rebound.
    if ((dirtyFlags & 0x6L) != 0 && cameraItemValue != null) {
        if (mCameraItemGotoActions == null) {
            mCameraItemGotoActions = new ActionClickListener();
        }
        cameraItemGotoActions = mCameraItemGotoActions.setValue(cameraItemValue);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        this.titleText.setOnClickListener(settingItemGotoCameraList);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        this.subtitleText.setOnClickListener(cameraItemGotoActions);
    }
  }
  /**
   * Starts with all bits set; the constructor's invalidateAll then replaces the value with 0x4.
   */
  private  long mDirtyFlags = -1L;
  /**
   * Forwards a click to FragmentNavigator.showRestoreCamera with the clicked view. setValue
   * returns null for a null navigator, so a null is never installed and onClick never runs with a
   * missing value.
   */
  public static class ActionClickListener implements android.view.View.OnClickListener{
    private FragmentNavigator value;
    public ActionClickListener setValue(FragmentNavigator value) {
        this.value = value;
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        this.value.showRestoreCamera(arg0);
    }
}
/**
 * Forwards a click to SetupActivity.gotoCameraListActivity with the clicked view. As with the
 * other listener, a null value yields no listener at all.
 */
public static class CameraListClickListener implements android.view.View.OnClickListener{
    private SetupActivity value;
    public CameraListClickListener setValue(SetupActivity value) {
        this.value = value;
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        this.value.gotoCameraListActivity(arg0);
    }
}
}
