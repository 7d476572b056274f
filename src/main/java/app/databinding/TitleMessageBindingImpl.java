/*
 * Connects a FragmentNavigator to the title view. setItem stores the item and sets dirty bit 0x1,
 * and invalidateAll sets bit 0x2. On either bit, executeBindings installs a click listener on
 * titleText that calls showAddCamera on the item. The item itself is not observed, so only a new
 * setItem call or invalidateAll refreshes the listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

import com.telvelia.app.wifisetup.FragmentNavigator;

public class TitleMessageBindingImpl extends TitleMessageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 5 come from these ids, which are drawn from two R classes. Slot 0 (the root) and
    // slot 1 (the title) are found by their tags.
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.container, 3);
    sViewsWithIds.put(R.id.icon, 4);
    sViewsWithIds.put(telvelia.ezconnect.app.R.id.message, 5);
  }
  @NonNull
  private final android.widget.RelativeLayout rootLayout;
  /**
   * This listener instance is reused, and each rebind only points it at the current item.
   */
  private ItemClickListener mItemAddCameraAndroidViewViewOnClickListener;
  private long mDirtyFlags = -1L;
  public TitleMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private TitleMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount 0 means nothing is observed. Slot 1 becomes titleText, the view that later
    // receives the click listener.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    this.titleText.setTag(null);
    // The root is kept privately here because the base class has no field for it.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    // 31 is the item's property id, the same id that setItem passes to notifyPropertyChanged.
    // Other ids return false.
    if (31 == variableId) {
      setItem((FragmentNavigator) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable FragmentNavigator Item) {
    // The item is stored without updateRegistration, so changes inside it never reach
    // onFieldChange.
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener itemAddCameraAndroidViewViewOnClickListener = null;
    FragmentNavigator item = mItem;

    // Mask 0x3 covers both the new-item bit and the full-rebind bit. A null item leaves the
    // listener null, which removes the title's click handler.
    if ((dirtyFlags & 0x3L) != 0) {
        if (item != null) {
            // read item::showAddCamera
            itemAddCameraAndroidViewViewOnClickListener = (((mItemAddCameraAndroidViewViewOnClickListener == null) ? (mItemAddCameraAndroidViewViewOnClickListener = new ItemClickListener()) : mItemAddCameraAndroidViewViewOnClickListener).setValue(item));
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.titleText.setOnClickListener(itemAddCameraAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
public static class ItemClickListener implements android.view.View.OnClickListener{
    private FragmentNavigator value;
    public ItemClickListener setValue(FragmentNavigator value) {
        this.value = value;
        // A null item yields null, so no listener is installed.
        return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
        // Passes the clicked view to showAddCamera. value is set here because setValue is only
        // called with a non-null item.
        this.value.showAddCamera(arg0); 
    }
}
}
